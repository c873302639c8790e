/*
 * Setting the level score to the first level's goal value must open summary screen 14, which shows
 * the total and is saved, after which the left soft key continues to level 1 on the same
 * LevelScreen.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class G1GoalTest extends Game1 {
    @Test
    public void goalOpensTheSummaryWhichIsSavedAndContinuesToTheNextLevel() throws Exception {
        toMenu();
        LevelScreen stage = newGame();
        LevelScreen.score = LevelData.goalValues[0];
        toScreen(14);
        assertEquals(0, BaseCanvas.savedLevel);
        int total = LevelScreen.totalScore;
        assertTrue(total >= 10000);
        byte[] text = text();
        assertTrue(Emu.contains(text, TextRenderer.toGlyphs(" " + total)));
        assertTrue(Emu.contains(text, TextRenderer.tokenBytes(46, 0)));
        // The save holds two ints, the finished level (0 here) and then the total, in the layout
        // Emu.save also writes.
        DataInputStream save = Emu.record("1-qlines.save");
        assertEquals(0, save.readInt());
        assertEquals(total, save.readInt());
        press(SOFT_LEFT);
        toScreen(8);
        frames(5);
        assertSame(stage, stage());
        assertEquals(1, LevelScreen.levelIndex);
        assertEquals(total, LevelScreen.totalScore);
    }
}
