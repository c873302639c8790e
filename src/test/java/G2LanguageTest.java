import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class G2LanguageTest {
    @Test
    public void chosenLanguageLeadsToTheSoundPromptAndIsSaved() throws Exception {
        Game2.start();
        Game2.toScreen(10);
        Game2.press(Game2.DOWN);
        Game2.press(Game2.FIRE);
        Game2.toScreen(3);
        assertEquals(1, BitmapFont.selectedOption);
        DataInputStream options = Emu.record("2-qlines.save.opt");
        assertNotNull(options);
        options.readBoolean();
        options.readBoolean();
        assertEquals(1, options.readByte());
    }
}
