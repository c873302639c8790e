/*
 * Continuing from a save of finished level 18 must reach screen 15, whose text holds the saved
 * total; the right soft key returns to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G2CompleteTest extends Game2 {
    @Test
    public void afterTheLastLevelTheGameCompleteScreenShows() throws Exception {
        continueFrom(18, 123456);
        toScreen(15);
        assertTrue(Emu.contains(GameBaseCanvas.textBytes, BitmapFont.encodeText("123456")));
        press(SOFT_RIGHT);
        toScreen(0);
    }
}
