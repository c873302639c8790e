import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class G1ExitTest {
    @Test
    public void exitAsksFirstAndYesDestroysTheMidlet() throws Exception {
        Game1.toMenu();
        Game1.press(Game1.UP);
        assertEquals(5, BaseCanvas.cursor);
        Game1.press(Game1.FIRE);
        Game1.toScreen(7);
        Game1.press(Game1.SOFT_RIGHT);
        Game1.toScreen(0);
        Game1.press(Game1.UP);
        Game1.press(Game1.FIRE);
        Game1.toScreen(7);
        assertNotNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
        BaseCanvas.instance.keyPressed(Game1.FIRE);
        Emu.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(GameMidlet.instance) == null);
    }
}
