/*
 * Help opens at screen 2 and about at screen 1, each with its text scrolled to the top; holding
 * Down for five frames scrolls help, and the right soft key returns to menu screen 0 from both.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G2HelpTest extends Game2 {
    @Test
    public void helpScrollsAboutOpensAndBackReturns() throws Exception {
        toMenu();
        pressKeys(DOWN, 2);
        press(FIRE);
        toScreen(2);
        assertArrayEquals(BitmapFont.getGlyphBytes(27, 0), GameBaseCanvas.textBytes);
        assertEquals(0, GameBaseCanvas.textScroll);
        hold(DOWN, 5);
        assertTrue(GameBaseCanvas.textScroll > 0);
        press(SOFT_RIGHT);
        toScreen(0);
        pressKeys(DOWN, 3);
        press(FIRE);
        toScreen(1);
        assertArrayEquals(BitmapFont.getGlyphBytes(26, 0), GameBaseCanvas.textBytes);
        assertEquals(0, GameBaseCanvas.textScroll);
        press(SOFT_RIGHT);
        toScreen(0);
    }
}
