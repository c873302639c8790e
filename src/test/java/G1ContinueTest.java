/*
 * Continuing in a fresh launch from a save of finished level 2 and total 7000 must show a summary
 * naming level 3, then resume at level 3 with the total kept.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G1ContinueTest extends Game1 {
    @Test
    public void continueInAFreshLaunchResumesAfterTheSavedLevel() throws Exception {
        continueFrom(2, 7000);
        toScreen(14);
        assertEquals(2, BaseCanvas.savedLevel);
        assertTrue(Emu.contains(text(), TextRenderer.tokenBytes(LevelData.levelNames[3], 0)));
        press(SOFT_LEFT);
        toScreen(8);
        frames(5);
        assertEquals(3, LevelScreen.levelIndex);
        assertEquals(7000, LevelScreen.totalScore);
    }
}
