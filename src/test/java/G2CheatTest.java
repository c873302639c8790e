import static org.junit.Assert.*;

import org.junit.Test;

public class G2CheatTest {
    @Test
    public void threeSevensEndTheLevelAndANewGameStartsAtLevelOne() throws Exception {
        Game2.toMenu();
        Game2.newGame();
        Game2.pressKeys(55, 3);
        Game2.toScreen(14);
        assertEquals(0, GameBaseCanvas.savedProgress);
        Game2.press(Game2.SOFT_RIGHT);
        Game2.toScreen(0);
        Game2.pressKeys(55, 3);
        Game2.press(Game2.DOWN);
        Game2.press(Game2.FIRE);
        Game2.toScreen(16);
        Game2.frames(100);
        assertEquals(16, GameBaseCanvas.currentScreen);
        assertEquals(0, Level.levelIndex);
    }
}
