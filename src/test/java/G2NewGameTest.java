import static org.junit.Assert.*;

import org.junit.Test;

public class G2NewGameTest {
    @Test
    public void leftAndRightMoveTheHeroFireJumpsAndItemsRaiseTheScore() throws Exception {
        Game2.toMenu();
        Level world = Game2.newGame();
        assertEquals(0, Level.levelIndex);
        int x = world.player.getPosX();
        Game2.hold(Game2.RIGHT, 25);
        assertTrue(world.player.getPosX() > x);
        x = world.player.getPosX();
        Game2.hold(Game2.LEFT, 25);
        assertTrue(world.player.getPosX() < x);
        Emu.waitFor("the ground", world::isGrounded);
        Game2.hold(Game2.FIRE, 3);
        Emu.waitFor("a jump", () -> world.player.getVelocityY() == world.player.jumpHeight);
        int items = items(world);
        int score = Level.score;
        for (int i = 0; i < 20 && Level.score == score; i++) {
            Game2.hold(i % 2 == 0 ? Game2.RIGHT : Game2.LEFT, 25);
            Game2.hold(Game2.FIRE, 3);
            Game2.frames(40);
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
