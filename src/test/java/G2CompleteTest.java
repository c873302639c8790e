import static org.junit.Assert.*;

import org.junit.Test;

public class G2CompleteTest {
    @Test
    public void afterTheLastLevelTheGameCompleteScreenShows() throws Exception {
        Game2.continueFrom(18, 123456);
        Game2.toScreen(15);
        assertTrue(Emu.contains(GameBaseCanvas.textBytes, BitmapFont.encodeText("123456")));
        Game2.press(Game2.SOFT_RIGHT);
        Game2.toScreen(0);
    }
}
