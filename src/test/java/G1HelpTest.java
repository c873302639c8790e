import static org.junit.Assert.*;

import org.junit.Test;

public class G1HelpTest {
    @Test
    public void helpScrollsAboutOpensAndBackReturns() throws Exception {
        Game1.toMenu();
        Game1.pressKeys(Game1.DOWN, 2);
        Game1.press(Game1.FIRE);
        Game1.toScreen(2);
        assertArrayEquals(TextRenderer.tokenBytes(27, 0), Game1.text());
        assertEquals(0, BaseCanvas.textScroll);
        Game1.hold(Game1.DOWN, 5);
        assertTrue(BaseCanvas.textScroll > 0);
        Game1.press(Game1.SOFT_RIGHT);
        Game1.toScreen(0);
        Game1.pressKeys(Game1.DOWN, 3);
        Game1.press(Game1.FIRE);
        Game1.toScreen(1);
        assertArrayEquals(TextRenderer.tokenBytes(26, 0), Game1.text());
        assertEquals(0, BaseCanvas.textScroll);
        Game1.press(Game1.SOFT_RIGHT);
        Game1.toScreen(0);
    }
}
