import static org.junit.Assert.*;

import org.junit.Test;

public class G1FallingTest {
    @Test
    public void caughtHazardsScoreByKindAndKind23EndsTheLevel() throws Exception {
        Game1.continueFrom(3, 0);
        Game1.toScreen(14);
        assertTrue(Emu.contains(Game1.text(), TextRenderer.tokenBytes(43, 0)));
        Game1.press(Game1.SOFT_LEFT);
        Game1.toScreen(8);
        assertEquals(2, LevelData.typeTable[LevelScreen.levelIndex]);
        LevelScreen stage = Game1.stage();
        Sprite[] enemies = (Sprite[]) Emu.field(stage, "enemies");
        // Kind 40 is GameTables entry 6 (typeTable 0), worth scoreThresholds[6] = 2000.
        for (int i = 0; i < enemies.length - 1; i++) enemies[i].setKind(40);
        // The level-end enemy starts beside the first hazard: lift it so the hazard comes first.
        Sprite last = enemies[enemies.length - 1];
        while (last.getBaseY() > -150) last.setBase(last.getBaseX(), -200);
        int score = LevelScreen.score;
        Game1.steer(stage, () -> lowestHazard(enemies).getBaseX(), () -> LevelScreen.score != score);
        assertEquals(2000, LevelScreen.score - score);
        assertEquals(23, last.getKind());
        Game1.steer(stage, last::getBaseX, () -> BaseCanvas.screenId == 14);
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
