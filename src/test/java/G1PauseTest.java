/*
 * Pausing the MIDlet mid-level must drop to menu screen 0; after startApp, Fire on the first entry
 * resumes the same LevelScreen on level 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class G1PauseTest extends Game1 {
    @Test
    public void pauseDropsToTheMenuWhoseContinueResumesTheSameLevel() throws Exception {
        toMenu();
        LevelScreen stage = newGame();
        frames(20);
        MIDletAccess access = MIDletBridge.getMIDletAccess(GameMidlet.instance);
        access.pauseApp();
        toScreen(0);
        int score = LevelScreen.score;
        access.startApp();
        press(FIRE);
        toScreen(9);
        frames(5);
        assertSame(stage, stage());
        assertEquals(0, LevelScreen.levelIndex);
        // The level may keep running briefly around the pause, so the score is only required not
        // to fall.
        assertTrue(LevelScreen.score >= score);
    }
}
