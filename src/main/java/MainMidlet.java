/*
 * Entry point: publishes the MIDlet instance and shows a GameScreen. startApp and pauseApp set
 * GameCanvas.appRunning and forward visibility to GameCanvas.instance, and destroyApp stops sound
 * first.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {
    public static MainMidlet instance;
    
    public MainMidlet() {
        instance = this;
        Display.getDisplay(this).setCurrent(new GameScreen());
    }

    protected void startApp() {
        GameCanvas.instance.showNotify();
        GameCanvas.appRunning = 1;
    }

    protected void pauseApp() {
        GameCanvas.appRunning = 0;
        GameCanvas.instance.hideNotify();
    }

    protected void destroyApp(boolean unconditional) {
        SoundManager.stopPlayback();
        notifyDestroyed();
    }
}
