import static org.junit.Assert.*;

import org.junit.Test;

public class G2MenuTest {
    @Test
    public void cursorWrapsAtBothEnds() throws Exception {
        Game2.toMenu();
        assertEquals(0, GameBaseCanvas.selectedIndex);
        Game2.press(Game2.UP);
        assertEquals(5, GameBaseCanvas.selectedIndex);
        Game2.press(Game2.DOWN);
        assertEquals(0, GameBaseCanvas.selectedIndex);
        Game2.press(Game2.DOWN);
        assertEquals(1, GameBaseCanvas.selectedIndex);
    }
}
