import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/** Drives game 1 (GameMidlet) through its canvas's own key handlers. */
class Game1 {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static void start() throws Exception {
        Emu.start("GameMidlet", null);
    }

    /** Starts with a save of the given finished level and total, and chooses Continue. */
    static void continueFrom(int level, int total) throws Exception {
        start();
        Emu.save("1-qlines.save", level, total);
        toScreen(10);
        press(FIRE);
        toScreen(3);
        press(SOFT_RIGHT);
        toScreen(0);
        press(FIRE);
    }

    static void frames(int n) {
        Emu.frames(() -> SpriteRenderer.timer, n);
    }

    static void up(int key) {
        BaseCanvas.instance.keyReleased(key);
        frames(2);
    }

    /** A press the game takes (menus clear the key once they act on it), then the release. */
    static void press(int key) {
        BaseCanvas.instance.keyPressed(key);
        Emu.waitFor("key " + key + " taken", () -> !Emu.any(BaseCanvas.keys));
        frames(2);
        up(key);
    }

    static void hold(int key, int n) {
        BaseCanvas.instance.keyPressed(key);
        frames(n);
        up(key);
    }

    static void toScreen(int id) {
        Emu.waitFor("screen " + id, () -> BaseCanvas.screenId == id);
    }

    static LevelScreen stage() throws Exception {
        return (LevelScreen) Emu.field(BaseCanvas.instance, "stage");
    }

    /** The text of the current text screen (help, about, summaries). */
    static byte[] text() throws Exception {
        return (byte[]) Emu.field(BaseCanvas.class, "textBytes");
    }

    /** Moves the runner with left and right under the x the target gives, until done. */
    static void steer(LevelScreen stage, IntSupplier target, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            int gap = target.getAsInt() - stage.player.getPosX();
            BaseCanvas.instance.keyReleased(gap > 0 ? LEFT : RIGHT);
            if (Math.abs(gap) > 6) BaseCanvas.instance.keyPressed(gap > 0 ? RIGHT : LEFT);
            else BaseCanvas.instance.keyReleased(gap > 0 ? RIGHT : LEFT);
            frames(1);
        }
        up(LEFT);
        up(RIGHT);
    }

    static void pressKeys(int key, int times) {
        for (int i = 0; i < times; i++) press(key);
    }

    /** From the main menu, its first row: New game on a first launch. */
    static LevelScreen newGame() throws Exception {
        press(FIRE);
        toScreen(16);
        frames(2);
        return stage();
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
