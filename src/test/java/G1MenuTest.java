import static org.junit.Assert.*;

import org.junit.Test;

public class G1MenuTest {
    @Test
    public void cursorWrapsAtBothEnds() throws Exception {
        Game1.toMenu();
        assertEquals(0, BaseCanvas.cursor);
        Game1.press(Game1.UP);
        assertEquals(5, BaseCanvas.cursor);
        Game1.press(Game1.DOWN);
        assertEquals(0, BaseCanvas.cursor);
        Game1.press(Game1.DOWN);
        assertEquals(1, BaseCanvas.cursor);
    }
}
