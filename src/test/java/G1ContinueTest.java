import static org.junit.Assert.*;

import org.junit.Test;

public class G1ContinueTest {
    @Test
    public void continueInAFreshLaunchResumesAfterTheSavedLevel() throws Exception {
        Game1.continueFrom(2, 7000);
        Game1.toScreen(14);
        assertEquals(2, BaseCanvas.savedLevel);
        assertTrue(Emu.contains(Game1.text(), TextRenderer.tokenBytes(LevelData.iconTable[3], 0)));
        Game1.press(Game1.SOFT_LEFT);
        Game1.toScreen(8);
        Game1.frames(5);
        assertEquals(3, LevelScreen.levelIndex);
        assertEquals(7000, LevelScreen.totalScore);
    }
}
