/*
 * Continuing in a fresh launch from a save of finished level 2 and 7000 credits must show a
 * summary naming level 3, then resume at level 3 with the credits kept.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G2ContinueTest extends Game2 {
    @Test
    public void continueInAFreshLaunchResumesAfterTheSavedLevel() throws Exception {
        continueFrom(2, 7000);
        toScreen(14);
        assertEquals(2, GameBaseCanvas.savedProgress);
        assertTrue(Emu.contains(GameBaseCanvas.textBytes, BitmapFont.getGlyphBytes(LevelTables.levelNames[3], 0)));
        press(SOFT_LEFT);
        toScreen(8);
        frames(5);
        assertEquals(3, Level.levelIndex);
        assertEquals(7000, Level.credits);
    }
}
