/*
 * Options open at screen 6; Fire on the first row turns sound on and on the second turns vibration
 * off, each label must follow its new state, both flags are saved, and the third row opens the
 * language list.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class G1OptionsTest extends Game1 {
    @Test
    public void togglesAreLabelledAndSavedAndLanguageOpensTheList() throws Exception {
        toMenu();
        press(DOWN);
        press(FIRE);
        toScreen(6);
        press(FIRE);
        assertTrue(Settings.soundEnabled);
        assertArrayEquals(label(11, 15), TextRenderer.tokenBytes(-2, 0));
        press(DOWN);
        press(FIRE);
        assertFalse(Settings.vibrationEnabled);
        assertArrayEquals(label(12, 16), TextRenderer.tokenBytes(-3, 0));
        // The options record begins with the sound flag, then the vibration flag.
        DataInputStream options = Emu.record("1-qlines.save.opt");
        assertTrue(options.readBoolean());
        assertFalse(options.readBoolean());
        press(DOWN);
        press(FIRE);
        toScreen(10);
    }

    /**
     * A row label as the game builds it: the name token's bytes and the state token's bytes joined
     * by the separator byte -1.
     */
    static byte[] label(int name, int state) {
        return TextRenderer.appendBytes(TextRenderer.tokenBytes(name, 0), TextRenderer.tokenBytes(state, 0), (byte) -1);
    }
}
