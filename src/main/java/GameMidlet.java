import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The constructor publishes the instance statically before showing GameScreen, because resource
 * and sound loading read GameMidlet.instance.
 */
public class GameMidlet extends MIDlet {
	public static GameMidlet instance = null;

	public GameMidlet() {
		instance = this;
		Display.getDisplay(this).setCurrent(new GameScreen());
	}

	/**
	 * This relies on BaseCanvas.instance being set once GameScreen is built in the constructor.
	 */
	protected void startApp() {
		BaseCanvas.instance.showNotify();
	}

	protected void pauseApp() {
		BaseCanvas.instance.hideNotify();
	}

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		SoundManager.stopSound();
		notifyDestroyed();
	}
}
