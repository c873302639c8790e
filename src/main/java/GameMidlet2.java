/*
 * Starts the application: the constructor stores the MIDlet in a static field and shows a new
 * GameScreen2. Start and pause forward to the canvas and set activeState to 1 or 0, and destroy
 * stops the music first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet2 extends MIDlet {

    public static GameMidlet2 midlet;

    public GameMidlet2() {
        midlet = this;
        Display display = Display.getDisplay(this);
        GameScreen2 game = new GameScreen2();
        display.setCurrent(game);
    }

    protected void startApp() {
        GameBaseCanvas.gameCanvas.showNotify();
        GameBaseCanvas.activeState = 1;
    }

    protected void pauseApp() {
        GameBaseCanvas.activeState = 0;
        GameBaseCanvas.gameCanvas.hideNotify();
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        SoundManager2.stopMusic();
        notifyDestroyed();
    }

}
