import static org.junit.Assert.*;

import org.junit.Test;

public class G2SoundPromptTest {
    @Test
    public void yesTurnsSoundOnAndOpensTheMenu() throws Exception {
        Game2.start();
        Game2.toScreen(10);
        Game2.press(Game2.FIRE);
        Game2.toScreen(3);
        assertFalse(GameConstants.soundOn);
        Game2.press(Game2.FIRE);
        Game2.toScreen(0);
        assertTrue(GameConstants.soundOn);
    }
}
