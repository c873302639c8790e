import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/** Drives game 2 (GameMidlet2) through its canvas's own key handlers. */
class Game2 {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static void start() throws Exception {
        Emu.start("GameMidlet2", null);
    }

    /** Starts with a save of the given finished level and total, and chooses Continue. */
    static void continueFrom(int level, int total) throws Exception {
        start();
        Emu.save("2-qlines.save", level, total);
        toScreen(10);
        press(FIRE);
        toScreen(3);
        press(SOFT_RIGHT);
        toScreen(0);
        press(FIRE);
    }

    static void frames(int n) {
        Emu.frames(() -> SpriteData.tick, n);
    }

    /** A press the game takes (menus clear the key once they act on it), then the release. */
    static void press(int key) {
        GameBaseCanvas.gameCanvas.keyPressed(key);
        Emu.waitFor("key " + key + " taken", () -> !Emu.any(GameBaseCanvas.keyStates));
        frames(2);
        GameBaseCanvas.gameCanvas.keyReleased(key);
        frames(2);
    }

    static void pressKeys(int key, int times) {
        for (int i = 0; i < times; i++) press(key);
    }

    static void hold(int key, int n) {
        GameBaseCanvas.gameCanvas.keyPressed(key);
        frames(n);
        GameBaseCanvas.gameCanvas.keyReleased(key);
        frames(2);
    }

    /** Moves the hero with left and right under the x the target gives, until done. */
    static void steer(Level world, IntSupplier target, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            int gap = target.getAsInt() - world.player.getPosX();
            GameBaseCanvas.gameCanvas.keyReleased(RIGHT);
            if (Math.abs(gap) > 6) GameBaseCanvas.gameCanvas.keyPressed(gap > 0 ? RIGHT : LEFT);
            frames(1);
        }
        GameBaseCanvas.gameCanvas.keyReleased(RIGHT);
    }

    static void toScreen(int id) {
        Emu.waitFor("screen " + id, () -> GameBaseCanvas.currentScreen == id);
    }

    static Level world() throws Exception {
        return (Level) Emu.field(GameBaseCanvas.gameCanvas, "world");
    }

    /** From the main menu, its first row: New game on a first launch. */
    static Level newGame() throws Exception {
        press(FIRE);
        toScreen(16);
        frames(2);
        return world();
    }

    /** From a fresh start: the language list, English, sound off, then the main menu. */
    static void toMenu() throws Exception {
        start();
        toScreen(10);
        press(FIRE);
        toScreen(3);
        press(SOFT_RIGHT);
        toScreen(0);
    }
}
