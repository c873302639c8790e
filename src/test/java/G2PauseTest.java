/*
 * Pausing the MIDlet mid-level must drop to menu screen 0; after startApp, Fire on the first entry
 * resumes the same Level on level 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class G2PauseTest extends Game2 {
    @Test
    public void pauseDropsToTheMenuWhoseContinueResumesTheSameLevel() throws Exception {
        toMenu();
        Level world = newGame();
        frames(20);
        MIDletAccess access = MIDletBridge.getMIDletAccess(GameMidlet2.midlet);
        access.pauseApp();
        toScreen(0);
        int score = Level.score;
        access.startApp();
        press(FIRE);
        toScreen(9);
        frames(5);
        assertSame(world, world());
        assertEquals(0, Level.levelIndex);
        // The level may keep running briefly around the pause, so the score is only required not
        // to fall.
        assertTrue(Level.score >= score);
    }
}
