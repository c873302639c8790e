/*
 * Drives game 2 to the sound prompt with sound forced on, presses the right soft key and expects
 * sound off on screen 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G2SoundPromptNoTest extends Game2 {
    @Test
    public void noTurnsSoundOffAndOpensTheMenu() throws Exception {
        start();
        toScreen(10);
        press(FIRE);
        toScreen(3);
        // Set here so the final assertion can only pass if the key cleared it.
        GameConstants.soundOn = true;
        press(SOFT_RIGHT);
        toScreen(0);
        assertFalse(GameConstants.soundOn);
    }
}
