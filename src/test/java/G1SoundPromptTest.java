import static org.junit.Assert.*;

import org.junit.Test;

public class G1SoundPromptTest {
    @Test
    public void yesTurnsSoundOnAndOpensTheMenu() throws Exception {
        Game1.start();
        Game1.toScreen(10);
        Game1.press(Game1.FIRE);
        Game1.toScreen(3);
        assertFalse(Settings.soundEnabled);
        Game1.press(Game1.FIRE);
        Game1.toScreen(0);
        assertTrue(Settings.soundEnabled);
    }
}
