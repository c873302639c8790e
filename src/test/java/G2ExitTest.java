import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class G2ExitTest {
    @Test
    public void exitAsksFirstAndYesDestroysTheMidlet() throws Exception {
        Game2.toMenu();
        Game2.press(Game2.UP);
        assertEquals(5, GameBaseCanvas.selectedIndex);
        Game2.press(Game2.FIRE);
        Game2.toScreen(7);
        Game2.press(Game2.SOFT_RIGHT);
        Game2.toScreen(0);
        Game2.press(Game2.UP);
        Game2.press(Game2.FIRE);
        Game2.toScreen(7);
        assertNotNull(MIDletBridge.getMIDletContext(GameMidlet2.midlet));
        GameBaseCanvas.gameCanvas.keyPressed(Game2.FIRE);
        Emu.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(GameMidlet2.midlet) == null);
    }
}
