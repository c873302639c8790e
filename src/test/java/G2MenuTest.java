/*
 * The menu cursor starts at 0; Up from 0 wraps to the last entry, 5, and Down from 5 wraps back to
 * 0, then on to 1.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G2MenuTest extends Game2 {
    @Test
    public void cursorWrapsAtBothEnds() throws Exception {
        toMenu();
        assertEquals(0, GameBaseCanvas.selectedIndex);
        press(UP);
        assertEquals(5, GameBaseCanvas.selectedIndex);
        press(DOWN);
        assertEquals(0, GameBaseCanvas.selectedIndex);
        press(DOWN);
        assertEquals(1, GameBaseCanvas.selectedIndex);
    }
}
