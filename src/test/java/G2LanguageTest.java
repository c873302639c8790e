/*
 * Choosing the second language in the list must set the selected option to 1, move on to the sound
 * prompt at screen 3 and store the choice in the options record.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class G2LanguageTest extends Game2 {
    @Test
    public void chosenLanguageLeadsToTheSoundPromptAndIsSaved() throws Exception {
        start();
        toScreen(10);
        press(DOWN);
        press(FIRE);
        toScreen(3);
        assertEquals(1, BitmapFont.selectedOption);
        DataInputStream options = Emu.record("2-qlines.save.opt");
        assertNotNull(options);
        // Two flags come before the language byte and are skipped.
        options.readBoolean();
        options.readBoolean();
        assertEquals(1, options.readByte());
    }
}
