/*
 * Starts game 2, pauses and resumes it on the splash, then checks the splash timing, the two font
 * pages, the loaded level, and that both byte readers return a four-byte block delivered through
 * Emu.trickle.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class G2StartTest extends Game2 {
    @Test
    public void splashAndLoadingLeadToTheLanguageList() throws Exception {
        start();
        toScreen(5);
        long splash = System.currentTimeMillis();
        // Hidden during the splash, as by a call: it carries on when shown again.
        MIDletAccess access = MIDletBridge.getMIDletAccess(GameMidlet2.midlet);
        access.pauseApp();
        access.startApp();
        toScreen(4);
        // Time runs from reaching screen 5 to screen 4, across the pause and resume.
        assertTrue("both logos show for their delay", System.currentTimeMillis() - splash > 5000);
        toScreen(10);
        assertEquals(2, BitmapFont.getPageCount());
        assertNotNull(world());
        byte[] block = {1, 2, 3, 4};
        // Both readers must return the same four bytes when the stream hands them over through
        // Emu.trickle.
        assertArrayEquals(block, GameUtils.readBytes(new DataInputStream(Emu.trickle(block)), 4));
        assertArrayEquals(block, BitmapFont.readBytes(new DataInputStream(Emu.trickle(block)), 4));
    }
}
