/*
 * Help opens at screen 2 and about at screen 1, each with its text scrolled to the top; holding
 * Down scrolls help, and the right soft key returns to menu screen 0 from both.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G1HelpTest extends Game1 {
    @Test
    public void helpScrollsAboutOpensAndBackReturns() throws Exception {
        toMenu();
        pressKeys(DOWN, 2);
        press(FIRE);
        toScreen(2);
        assertArrayEquals(TextRenderer.tokenBytes(27, 0), text());
        assertEquals(0, BaseCanvas.textScroll);
        hold(DOWN, 5);
        assertTrue(BaseCanvas.textScroll > 0);
        press(SOFT_RIGHT);
        toScreen(0);
        pressKeys(DOWN, 3);
        press(FIRE);
        toScreen(1);
        assertArrayEquals(TextRenderer.tokenBytes(26, 0), text());
        assertEquals(0, BaseCanvas.textScroll);
        press(SOFT_RIGHT);
        toScreen(0);
    }
}
