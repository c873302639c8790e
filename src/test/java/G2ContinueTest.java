import static org.junit.Assert.*;

import org.junit.Test;

public class G2ContinueTest {
    @Test
    public void continueInAFreshLaunchResumesAfterTheSavedLevel() throws Exception {
        Game2.continueFrom(2, 7000);
        Game2.toScreen(14);
        assertEquals(2, GameBaseCanvas.savedProgress);
        assertTrue(Emu.contains(GameBaseCanvas.textBytes, BitmapFont.getGlyphBytes(LevelTables.frameTable[3], 0)));
        Game2.press(Game2.SOFT_LEFT);
        Game2.toScreen(8);
        Game2.frames(5);
        assertEquals(3, Level.levelIndex);
        assertEquals(7000, Level.credits);
    }
}
