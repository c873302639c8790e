import static org.junit.Assert.*;

import org.junit.Test;

public class G2SoundPromptNoTest {
    @Test
    public void noTurnsSoundOffAndOpensTheMenu() throws Exception {
        Game2.start();
        Game2.toScreen(10);
        Game2.press(Game2.FIRE);
        Game2.toScreen(3);
        GameConstants.soundOn = true;
        Game2.press(Game2.SOFT_RIGHT);
        Game2.toScreen(0);
        assertFalse(GameConstants.soundOn);
    }
}
