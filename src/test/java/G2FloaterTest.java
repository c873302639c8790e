import static org.junit.Assert.*;

import org.junit.Test;

public class G2FloaterTest extends Game2 {
    @Test
    public void caughtFloatersScoreAndTheLevelEndFloaterEndsTheLevel() throws Exception {
        continueFrom(3, 0);
        toScreen(14);
        assertTrue(Emu.contains(GameBaseCanvas.textBytes, BitmapFont.getGlyphBytes(43, 0)));
        press(SOFT_LEFT);
        toScreen(8);
        assertEquals(2, LevelTables.levelTypes[Level.levelIndex]);
        Level world = world();
        Obstacle end = null;
        for (Obstacle floater : world.floaters) {
            if (floater.getSpriteId() == 89) end = floater;
            // Sprite 36 is GameTables2 entry 3 (levelTypes 0), worth itemScores[3] = 800.
            else floater.setSpriteId(36);
        }
        assertNotNull(end);
        // The level-end floater starts beside the first one: lift it so the other comes first.
        while (end.getY() > -150) end.setPosition(end.getX(), -200);
        int score = Level.score;
        steer(() -> lowest(world.floaters).getX(), () -> Level.score != score);
        assertEquals(800, Level.score - score);
        Obstacle last = end;
        steer(last::getX, () -> GameBaseCanvas.currentScreen == 14);
        assertEquals(14, GameBaseCanvas.currentScreen);
        assertEquals(4, GameBaseCanvas.savedProgress);
    }

    /** The floater nearest the hero's row that has not passed it yet. */
    static Obstacle lowest(Obstacle[] floaters) {
        Obstacle lowest = null;
        for (Obstacle floater : floaters) {
            if (floater.getSpriteId() != 89 && floater.getY() < GameBaseCanvas.screenHeight - 5
                && (lowest == null || floater.getY() > lowest.getY())) lowest = floater;
        }
        return lowest;
    }
}
