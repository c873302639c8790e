/*
 * The menu cursor starts at 0; Up from 0 wraps to the last entry, 5, and Down from 5 wraps back to
 * 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G1MenuTest extends Game1 {
    @Test
    public void cursorWrapsAtBothEnds() throws Exception {
        toMenu();
        assertEquals(0, BaseCanvas.cursor);
        press(UP);
        assertEquals(5, BaseCanvas.cursor);
        press(DOWN);
        assertEquals(0, BaseCanvas.cursor);
        press(DOWN);
        assertEquals(1, BaseCanvas.cursor);
    }
}
