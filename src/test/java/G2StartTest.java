import static org.junit.Assert.*;

import org.junit.Test;

public class G2StartTest extends Game2 {
    @Test
    public void splashAndLoadingLeadToTheLanguageList() throws Exception {
        start();
        toScreen(5);
        long splash = System.currentTimeMillis();
        toScreen(4);
        assertTrue("both logos show for their delay", System.currentTimeMillis() - splash > 5000);
        toScreen(10);
        assertEquals(2, BitmapFont.getPageCount());
        assertNotNull(world());
    }
}
