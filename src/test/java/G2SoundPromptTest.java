/*
 * Drives game 2 from screen 10 to the sound prompt (screen 3), presses fire and expects sound on
 * by screen 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G2SoundPromptTest extends Game2 {
    @Test
    public void yesTurnsSoundOnAndOpensTheMenu() throws Exception {
        start();
        toScreen(10);
        press(FIRE);
        toScreen(3);
        // Sound starts off, so the later true comes from the fire press alone.
        assertFalse(GameConstants.soundOn);
        press(FIRE);
        toScreen(0);
        assertTrue(GameConstants.soundOn);
    }
}
