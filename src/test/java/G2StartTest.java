import static org.junit.Assert.*;

import org.junit.Test;

public class G2StartTest {
    @Test
    public void splashAndLoadingLeadToTheLanguageList() throws Exception {
        Game2.start();
        Game2.toScreen(5);
        long splash = System.currentTimeMillis();
        Game2.toScreen(4);
        assertTrue("both logos show for their delay", System.currentTimeMillis() - splash > 5000);
        Game2.toScreen(10);
        assertEquals(2, BitmapFont.getPageCount());
        assertNotNull(Game2.world());
    }
}
