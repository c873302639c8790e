import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class G1LanguageTest {
    @Test
    public void chosenLanguageLeadsToTheSoundPromptAndIsSaved() throws Exception {
        Game1.start();
        Game1.toScreen(10);
        Game1.press(Game1.DOWN);
        Game1.press(Game1.FIRE);
        Game1.toScreen(3);
        assertEquals(1, TextRenderer.language);
        DataInputStream options = Emu.record("1-qlines.save.opt");
        assertNotNull(options);
        options.readBoolean();
        options.readBoolean();
        assertEquals(1, options.readByte());
    }
}
