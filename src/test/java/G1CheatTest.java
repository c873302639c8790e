/*
 * Three presses of the 7 key (code 55) must end the first level at summary screen 14 with level 0
 * saved; Down and Fire at the menu then start a new game from level index 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class G1CheatTest extends Game1 {
    @Test
    public void threeSevensEndTheLevelAndANewGameStartsAtLevelOne() throws Exception {
        toMenu();
        newGame();
        pressKeys(55, 3);
        toScreen(14);
        assertEquals(0, BaseCanvas.savedLevel);
        press(SOFT_RIGHT);
        toScreen(0);
        pressKeys(55, 3);
        press(DOWN);
        press(FIRE);
        toScreen(16);
        frames(10);
        assertEquals(16, BaseCanvas.screenId);
        assertEquals(0, LevelScreen.levelIndex);
    }
}
