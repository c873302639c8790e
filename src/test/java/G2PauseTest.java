import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class G2PauseTest {
    @Test
    public void pauseDropsToTheMenuWhoseContinueResumesTheSameLevel() throws Exception {
        Game2.toMenu();
        Level world = Game2.newGame();
        Game2.frames(20);
        MIDletAccess access = MIDletBridge.getMIDletAccess(GameMidlet2.midlet);
        access.pauseApp();
        Game2.toScreen(0);
        int score = Level.score;
        access.startApp();
        Game2.press(Game2.FIRE);
        Game2.toScreen(9);
        Game2.frames(5);
        assertSame(world, Game2.world());
        assertEquals(0, Level.levelIndex);
        assertTrue(Level.score >= score);
    }
}
