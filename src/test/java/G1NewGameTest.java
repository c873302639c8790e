import static org.junit.Assert.*;

import org.junit.Test;

public class G1NewGameTest {
    @Test
    public void leftAndRightMoveTheRunnerAndItemsRaiseTheScore() throws Exception {
        Game1.toMenu();
        LevelScreen stage = Game1.newGame();
        assertEquals(0, LevelScreen.levelIndex);
        int x = stage.player.getPosX();
        Game1.hold(Game1.RIGHT, 25);
        assertTrue(stage.player.getPosX() > x);
        x = stage.player.getPosX();
        Game1.hold(Game1.LEFT, 25);
        assertTrue(stage.player.getPosX() < x);
        int items = items(stage);
        int score = LevelScreen.score;
        for (int i = 0; i < 20 && LevelScreen.score == score; i++) {
            Game1.hold(i % 2 == 0 ? Game1.RIGHT : Game1.LEFT, 25);
            Game1.hold(Game1.FIRE, 3);
            Game1.frames(40);
        }
        assertTrue(LevelScreen.score > score);
        assertTrue(items(stage) < items);
    }

    static int items(LevelScreen stage) {
        int count = 0;
        for (Sprite sprite : stage.sprites) {
            if (sprite != null && sprite.getVelocity() > 0) count++;
        }
        return count;
    }
}
