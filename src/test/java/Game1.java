/** Game 1 (GameMidlet): its canvas, screens and stage. */
class Game1 extends Driver {
    String midlet() { return "GameMidlet"; }
    String stores() { return "1-"; }
    void keyPressed(int key) { BaseCanvas.instance.keyPressed(key); }
    void keyReleased(int key) { BaseCanvas.instance.keyReleased(key); }
    boolean[] keys() { return BaseCanvas.keys; }
    int screen() { return BaseCanvas.screenId; }
    int frame() { return SpriteRenderer.timer; }
    int playerX() throws Exception { return stage().player.getPosX(); }

    LevelScreen stage() throws Exception {
        return (LevelScreen) Emu.field(BaseCanvas.instance, "stage");
    }

    /** The text of the current text screen (help, about, summaries). */
    byte[] text() throws Exception {
        return (byte[]) Emu.field(BaseCanvas.class, "textBytes");
    }

    /** From the main menu, its first row: New game on a first launch. */
    LevelScreen newGame() throws Exception {
        press(FIRE);
        toScreen(16);
        frames(2);
        return stage();
    }
}
