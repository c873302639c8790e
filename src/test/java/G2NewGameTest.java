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
        Emu.waitFor("a jump", () -> world.player.getVelocityY() == world.player.jumpHeight);
        int items = items(world);
        int score = Level.score;
        for (int i = 0; i < 20 && Level.score == score; i++) {
            hold(i % 2 == 0 ? RIGHT : LEFT, 25);
            hold(FIRE, 3);
            frames(40);
        }
        assertTrue(Level.score > score);
        assertTrue(items(world) < items);
    }

    static int items(Level world) {
        int count = 0;
        for (Obstacle object : world.objects) {
            if (object != null) count++;
        }
        return count;
    }
}
