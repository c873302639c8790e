/** Game 2 (GameMidlet2): its canvas, screens and level. */
class Game2 extends Driver {
    String midlet() { return "GameMidlet2"; }
    String stores() { return "2-"; }
    void keyPressed(int key) { GameBaseCanvas.gameCanvas.keyPressed(key); }
    void keyReleased(int key) { GameBaseCanvas.gameCanvas.keyReleased(key); }
    boolean[] keys() { return GameBaseCanvas.keyStates; }
    int screen() { return GameBaseCanvas.currentScreen; }
    int frame() { return SpriteData.tick; }
    int playerX() throws Exception { return world().player.getPosX(); }

    Level world() throws Exception {
        return (Level) Emu.field(GameBaseCanvas.gameCanvas, "world");
    }

    /** From the main menu, its first row: New game on a first launch. */
    Level newGame() throws Exception {
        press(FIRE);
        toScreen(16);
        frames(2);
        return world();
    }
}
