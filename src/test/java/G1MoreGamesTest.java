/*
 * Two Up presses from entry 0 select the entry whose Fire must both destroy the MIDlet and make
 * the emulator report a request for the games URL.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class G1MoreGamesTest extends Game1 {
    @Test
    public void moreGamesRequestsTheSiteUrlAndExits() throws Exception {
        List<String> messages = new ArrayList<>();
        // Registered before the launch so no message is missed; each one is kept as its title then
        // its text.
        Message.addListener((level, title, text, error) -> messages.add(title + " " + text));
        toMenu();
        press(UP);
        press(UP);
        BaseCanvas.instance.keyPressed(FIRE);
        Emu.waitFor("the MIDlet destroyed", () -> MIDletBridge.getMIDletContext(GameMidlet.instance) == null);
        Emu.waitFor("the URL request", () -> messages.toString().contains("http://localhost:8080/games"));
    }
}
