/*
 * The right soft key at the sound prompt must turn sound off, even when it was set on just before,
 * and open the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G1SoundPromptNoTest extends Game1 {
    @Test
    public void noTurnsSoundOffAndOpensTheMenu() throws Exception {
        start();
        toScreen(10);
        press(FIRE);
        toScreen(3);
        Settings.soundEnabled = true;
        press(SOFT_RIGHT);
        toScreen(0);
        assertFalse(Settings.soundEnabled);
    }
}
