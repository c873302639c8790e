import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class G1PauseTest {
    @Test
    public void pauseDropsToTheMenuWhoseContinueResumesTheSameLevel() throws Exception {
        Game1.toMenu();
        LevelScreen stage = Game1.newGame();
        Game1.frames(20);
        MIDletAccess access = MIDletBridge.getMIDletAccess(GameMidlet.instance);
        access.pauseApp();
        Game1.toScreen(0);
        int score = LevelScreen.score;
        access.startApp();
        Game1.press(Game1.FIRE);
        Game1.toScreen(9);
        Game1.frames(5);
        assertSame(stage, Game1.stage());
        assertEquals(0, LevelScreen.levelIndex);
        assertTrue(LevelScreen.score >= score);
    }
}
