import static org.junit.Assert.*;

import org.junit.Test;

public class G1StartTest {
    @Test
    public void splashAndLoadingLeadToTheLanguageList() throws Exception {
        Game1.start();
        Game1.toScreen(5);
        long splash = System.currentTimeMillis();
        Game1.toScreen(4);
        assertTrue("both logos show for their delay", System.currentTimeMillis() - splash > 5000);
        Game1.toScreen(10);
        assertEquals(2, TextRenderer.getCount());
        assertNotNull(Game1.stage());
    }
}
