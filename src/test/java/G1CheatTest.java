import static org.junit.Assert.*;

import org.junit.Test;

public class G1CheatTest {
    @Test
    public void threeSevensEndTheLevelAndANewGameStartsAtLevelOne() throws Exception {
        Game1.toMenu();
        Game1.newGame();
        Game1.pressKeys(55, 3);
        Game1.toScreen(14);
        assertEquals(0, BaseCanvas.savedLevel);
        Game1.press(Game1.SOFT_RIGHT);
        Game1.toScreen(0);
        Game1.pressKeys(55, 3);
        Game1.press(Game1.DOWN);
        Game1.press(Game1.FIRE);
        Game1.toScreen(16);
        Game1.frames(10);
        assertEquals(16, BaseCanvas.screenId);
        assertEquals(0, LevelScreen.levelIndex);
    }
}
