import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

/**
 * Starts one game of the suite in MicroEmulator's headless mode, one launch per JVM, and drives it
 * through its canvas's own key handlers. Each game's subclass names its MIDlet and state.
 */
abstract class Driver {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    abstract String midlet();

    /** The prefix BundleManager gives this game's record stores. */
    abstract String stores();

    abstract void keyPressed(int key);

    abstract void keyReleased(int key);

    abstract boolean[] keys();

    abstract int screen();

    /** Advanced by the game's run loop once a frame. */
    abstract int frame();

    abstract int playerX() throws Exception;

    void start() throws Exception {
        Emu.start(midlet());
    }

    /** Starts with a save of the given finished level and total, and chooses Continue. */
    void continueFrom(int level, int total) throws Exception {
        start();
        Emu.save(stores() + "qlines.save", level, total);
        toMenuFromLanguageList();
        press(FIRE);
    }

    /** From a fresh start: the language list, English, sound off, then the main menu. */
    void toMenu() throws Exception {
        start();
        toMenuFromLanguageList();
    }

    private void toMenuFromLanguageList() {
        toScreen(10);
        press(FIRE);
        toScreen(3);
        press(SOFT_RIGHT);
        toScreen(0);
    }

    void frames(int n) {
        Emu.frames(this::frame, n);
    }

    void toScreen(int id) {
        Emu.waitFor("screen " + id, () -> screen() == id);
    }

    /** A press the game takes (menus clear the key once they act on it), then the release. */
    void press(int key) {
        keyPressed(key);
        Emu.waitFor("key " + key + " taken", () -> !Emu.any(keys()));
        frames(2);
        keyReleased(key);
        frames(2);
    }

    void pressKeys(int key, int times) {
        for (int i = 0; i < times; i++) press(key);
    }

    void hold(int key, int n) {
        keyPressed(key);
        frames(n);
        keyReleased(key);
        frames(2);
    }

    /** Moves the player with left and right under the x the target gives, until done. */
    void steer(IntSupplier target, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            int gap = target.getAsInt() - playerX();
            keyReleased(LEFT);
            keyReleased(RIGHT);
            if (Math.abs(gap) > 6) keyPressed(gap > 0 ? RIGHT : LEFT);
            frames(1);
        }
        keyReleased(LEFT);
        keyReleased(RIGHT);
    }
}
