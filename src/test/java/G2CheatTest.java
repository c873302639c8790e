/*
 * Three presses of the 7 key (code 55) must end the first level at summary screen 14 with progress
 * 0 saved; Down and Fire at the menu then start a new game from level index 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G2CheatTest extends Game2 {
    @Test
    public void threeSevensEndTheLevelAndANewGameStartsAtLevelOne() throws Exception {
        toMenu();
        newGame();
        pressKeys(55, 3);
        toScreen(14);
        assertEquals(0, GameBaseCanvas.savedProgress);
        press(SOFT_RIGHT);
        toScreen(0);
        pressKeys(55, 3);
        press(DOWN);
        press(FIRE);
        toScreen(16);
        frames(100);
        assertEquals(16, GameBaseCanvas.currentScreen);
        assertEquals(0, Level.levelIndex);
    }
}
