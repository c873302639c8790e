import static org.junit.Assert.*;

import org.junit.Test;

public class G1FallingTest extends Game1 {
    @Test
    public void caughtHazardsScoreByKindAndKind23EndsTheLevel() throws Exception {
        continueFrom(3, 0);
        toScreen(14);
        assertTrue(Emu.contains(text(), TextRenderer.tokenBytes(43, 0)));
        press(SOFT_LEFT);
        toScreen(8);
        assertEquals(2, LevelData.levelTypes[LevelScreen.levelIndex]);
        LevelScreen stage = stage();
        Sprite[] enemies = (Sprite[]) Emu.field(stage, "enemies");
        // Kind 40 is GameTables entry 6 (levelTypes 0), worth itemScores[6] = 2000.
        for (int i = 0; i < enemies.length - 1; i++) enemies[i].setKind(40);
        // The level-end enemy starts beside the first hazard: lift it so the hazard comes first.
        Sprite last = enemies[enemies.length - 1];
        while (last.getBaseY() > -150) last.setBase(last.getBaseX(), -200);
        int score = LevelScreen.score;
        steer(() -> lowestHazard(enemies).getBaseX(), () -> LevelScreen.score != score);
        assertEquals(2000, LevelScreen.score - score);
        assertEquals(23, last.getKind());
        steer(last::getBaseX, () -> BaseCanvas.screenId == 14);
        assertEquals(14, BaseCanvas.screenId);
        assertEquals(4, BaseCanvas.savedLevel);
    }

    /** The hazard nearest the runner's row that has not passed it yet. */
    static Sprite lowestHazard(Sprite[] enemies) {
        Sprite lowest = enemies[0];
        for (int i = 0; i < enemies.length - 1; i++) {
            if (enemies[i].getBaseY() < BaseCanvas.screenHeight - 5 && enemies[i].getBaseY() > lowest.getBaseY()
                || lowest.getBaseY() >= BaseCanvas.screenHeight - 5) lowest = enemies[i];
        }
        return lowest;
    }
}
