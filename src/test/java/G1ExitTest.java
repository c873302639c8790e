/*
 * The exit entry is reached by wrapping the cursor up from 0 to 5; its prompt at screen 7 is
 * cancelled by the right soft key and confirmed by Fire, which destroys the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class G1ExitTest extends Game1 {
    @Test
    public void exitAsksFirstAndYesDestroysTheMidlet() throws Exception {
        toMenu();
        press(UP);
        assertEquals(5, BaseCanvas.cursor);
        press(FIRE);
        toScreen(7);
        press(SOFT_RIGHT);
        toScreen(0);
        press(UP);
        press(FIRE);
        toScreen(7);
        assertNotNull(MIDletBridge.getMIDletContext(GameMidlet.instance));
        BaseCanvas.instance.keyPressed(FIRE);
        Emu.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(GameMidlet.instance) == null);
    }
}
