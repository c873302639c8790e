/*
 * Right and Left must move the runner, walking with Fire must take an item and raise the score,
 * and an item planted on the runner must score exactly 200.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G1NewGameTest extends Game1 {
    @Test
    public void leftAndRightMoveTheRunnerAndItemsRaiseTheScore() throws Exception {
        toMenu();
        LevelScreen stage = newGame();
        assertEquals(0, LevelScreen.levelIndex);
        int x = stage.player.getPosX();
        hold(RIGHT, 25);
        assertTrue(stage.player.getPosX() > x);
        x = stage.player.getPosX();
        hold(LEFT, 25);
        assertTrue(stage.player.getPosX() < x);
        int items = items(stage);
        int score = LevelScreen.score;
        // Up to 20 rounds each walk right or left for 25 frames, press Fire and wait 40 frames,
        // stopping as soon as the score changes.
        for (int i = 0; i < 20 && LevelScreen.score == score; i++) {
            hold(i % 2 == 0 ? RIGHT : LEFT, 25);
            hold(FIRE, 3);
            frames(40);
        }
        assertTrue(LevelScreen.score > score);
        assertTrue(items(stage) < items);
        // On this level (levelTypes 0) kind 52 is GameTables entry 1, worth itemScores[1] = 200.
        for (int i = 0; i < stage.sprites.length; i++) {
            // Removing every sprite with a positive velocity, the ones items() counts, leaves the
            // planted item as the only one, so the gain measured below is its alone.
            if (stage.sprites[i] != null && stage.sprites[i].getVelocity() > 0) stage.sprites[i] = null;
        }
        int last = stage.sprites.length - 1;
        Sprite item = stage.sprites[last] = new Sprite(52, 0, 0, 1, 0, 0, false);
        score = LevelScreen.score;
        Emu.waitFor("the item taken", () -> {
            // Moved again on every poll, 10 left of and 50 above the runner, until the game takes
            // it and empties the slot.
            item.setBase(stage.player.getPosX() - 10, stage.player.getPosY() - 50);
            return stage.sprites[last] == null;
        });
        assertEquals(200, LevelScreen.score - score);
    }

    /**
     * Counts the sprites with a positive velocity, treated here as the items still on the level.
     */
    static int items(LevelScreen stage) {
        int count = 0;
        for (Sprite sprite : stage.sprites) {
            if (sprite != null && sprite.getVelocity() > 0) count++;
        }
        return count;
    }
}
