/*
 * Right and Left must move the hero, Fire on the ground must start a jump, walking with Fire must
 * take an item and raise the score, and an object planted on the hero must score exactly 200.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G2NewGameTest extends Game2 {
    @Test
    public void leftAndRightMoveTheHeroFireJumpsAndItemsRaiseTheScore() throws Exception {
        toMenu();
        Level world = newGame();
        assertEquals(0, Level.levelIndex);
        int x = world.player.getPosX();
        hold(RIGHT, 25);
        assertTrue(world.player.getPosX() > x);
        x = world.player.getPosX();
        hold(LEFT, 25);
        assertTrue(world.player.getPosX() < x);
        Emu.waitFor("the ground", world::isGrounded);
        hold(FIRE, 3);
        // A jump is recognised by the hero's vertical velocity equalling its jumpHeight.
        Emu.waitFor("a jump", () -> world.player.getVelocityY() == world.player.jumpHeight);
        int items = items(world);
        int score = Level.score;
        // Up to 20 rounds each walk right or left for 25 frames, press Fire and wait 40 frames,
        // stopping as soon as the score changes.
        for (int i = 0; i < 20 && Level.score == score; i++) {
            hold(i % 2 == 0 ? RIGHT : LEFT, 25);
            hold(FIRE, 3);
            frames(40);
        }
        assertTrue(Level.score > score);
        assertTrue(items(world) < items);
        // On this level (levelTypes 0) sprite 41 is GameTables2 entry 1, worth itemScores[1] = 200.
        for (int i = 0; i < world.objects.length; i++) {
            // Removing every object with a positive variant leaves the planted object as the only
            // such one, so the gain measured below comes from it alone.
            if (world.objects[i] != null && world.objects[i].getVariant() > 0) world.objects[i] = null;
        }
        int last = world.objects.length - 1;
        Obstacle item = world.objects[last] = new Obstacle(41, 0, 0, 1, 0, 0, false);
        int before = Level.score;
        // Moved again on every poll, 10 left of and 50 above the hero, until the game takes it and
        // empties the slot.
        Emu.waitFor("the item taken", () -> {
            item.setPosition(world.player.getPosX() - 10, world.player.getPosY() - 50);
            return world.objects[last] == null;
        });
        assertEquals(200, Level.score - before);
    }

    /**
     * Counts every occupied slot of the objects array, whatever its variant.
     */
    static int items(Level world) {
        int count = 0;
        for (Obstacle object : world.objects) {
            if (object != null) count++;
        }
        return count;
    }
}
