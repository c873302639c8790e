/*
 * Fire at the sound prompt must turn sound on, from its starting off state, and open the menu at
 * screen 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G1SoundPromptTest extends Game1 {
    @Test
    public void yesTurnsSoundOnAndOpensTheMenu() throws Exception {
        start();
        toScreen(10);
        press(FIRE);
        toScreen(3);
        assertFalse(Settings.soundEnabled);
        press(FIRE);
        toScreen(0);
        assertTrue(Settings.soundEnabled);
    }
}
