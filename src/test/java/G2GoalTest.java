/*
 * Setting the level score to the first level's goal value must open summary screen 14, which shows
 * the credits and is saved, after which the left soft key continues to level 1 in the same Level.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class G2GoalTest extends Game2 {
    @Test
    public void goalOpensTheSummaryWhichIsSavedAndContinuesToTheNextLevel() throws Exception {
        toMenu();
        Level world = newGame();
        Level.score = LevelTables.goalValues[0];
        toScreen(14);
        assertEquals(0, GameBaseCanvas.savedProgress);
        int total = Level.credits;
        assertTrue(total >= 10000);
        byte[] text = GameBaseCanvas.textBytes;
        assertTrue(Emu.contains(text, BitmapFont.encodeText(" " + total)));
        assertTrue(Emu.contains(text, BitmapFont.getGlyphBytes(46, 0)));
        // The save holds two ints, the finished level (0 here) and then the credits, in the layout
        // Emu.save also writes.
        DataInputStream save = Emu.record("2-qlines.save");
        assertEquals(0, save.readInt());
        assertEquals(total, save.readInt());
        press(SOFT_LEFT);
        toScreen(8);
        frames(5);
        assertSame(world, world());
        assertEquals(1, Level.levelIndex);
        assertEquals(total, Level.credits);
    }
}
