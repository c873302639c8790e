import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class G1GoalTest {
    @Test
    public void goalOpensTheSummaryWhichIsSavedAndContinuesToTheNextLevel() throws Exception {
        Game1.toMenu();
        LevelScreen stage = Game1.newGame();
        LevelScreen.score = LevelData.thresholdTable[0];
        Game1.toScreen(14);
        assertEquals(0, BaseCanvas.savedLevel);
        int total = LevelScreen.totalScore;
        assertTrue(total >= 10000);
        byte[] text = Game1.text();
        assertTrue(Emu.contains(text, TextRenderer.toGlyphs(" " + total)));
        assertTrue(Emu.contains(text, TextRenderer.tokenBytes(46, 0)));
        DataInputStream save = Emu.record("1-qlines.save");
        assertEquals(0, save.readInt());
        assertEquals(total, save.readInt());
        Game1.press(Game1.SOFT_LEFT);
        Game1.toScreen(8);
        Game1.frames(5);
        assertSame(stage, Game1.stage());
        assertEquals(1, LevelScreen.levelIndex);
        assertEquals(total, LevelScreen.totalScore);
    }
}
