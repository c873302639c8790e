import static org.junit.Assert.*;

import org.junit.Test;

public class G1SoundPromptNoTest {
    @Test
    public void noTurnsSoundOffAndOpensTheMenu() throws Exception {
        Game1.start();
        Game1.toScreen(10);
        Game1.press(Game1.FIRE);
        Game1.toScreen(3);
        Settings.soundEnabled = true;
        Game1.press(Game1.SOFT_RIGHT);
        Game1.toScreen(0);
        assertFalse(Settings.soundEnabled);
    }
}
