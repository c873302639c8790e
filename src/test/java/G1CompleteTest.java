import static org.junit.Assert.*;

import org.junit.Test;

public class G1CompleteTest {
    @Test
    public void afterTheLastLevelTheGameCompleteScreenShows() throws Exception {
        Game1.continueFrom(18, 123456);
        Game1.toScreen(15);
        assertTrue(Emu.contains(Game1.text(), TextRenderer.toGlyphs("123456")));
        Game1.press(Game1.SOFT_RIGHT);
        Game1.toScreen(0);
    }
}
