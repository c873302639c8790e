import static org.junit.Assert.*;

import org.junit.Test;

public class G2HelpTest {
    @Test
    public void helpScrollsAboutOpensAndBackReturns() throws Exception {
        Game2.toMenu();
        Game2.pressKeys(Game2.DOWN, 2);
        Game2.press(Game2.FIRE);
        Game2.toScreen(2);
        assertArrayEquals(BitmapFont.getGlyphBytes(27, 0), GameBaseCanvas.textBytes);
        assertEquals(0, GameBaseCanvas.textScroll);
        Game2.hold(Game2.DOWN, 5);
        assertTrue(GameBaseCanvas.textScroll > 0);
        Game2.press(Game2.SOFT_RIGHT);
        Game2.toScreen(0);
        Game2.pressKeys(Game2.DOWN, 3);
        Game2.press(Game2.FIRE);
        Game2.toScreen(1);
        assertArrayEquals(BitmapFont.getGlyphBytes(26, 0), GameBaseCanvas.textBytes);
        assertEquals(0, GameBaseCanvas.textScroll);
        Game2.press(Game2.SOFT_RIGHT);
        Game2.toScreen(0);
    }
}
