/*
 * Runs a full-screen canvas that drives the game's menus and screens. The constructor starts a
 * thread that fills menuItems from the MoreGamesOn app property, opens the splash screen, and then
 * repaints about every 20 ms. Each paint runs updateScreen and then drawScreen for the current
 * screen, except game-kind screens, which go to drawOverlay instead. Screens are rows of
 * screenTable: changeScreen handles leaving the old screen, and loadScreen fills the shared static
 * state (icons, rows, text, header image) that drawing and input code read. Key events set
 * keyStates flags that updateScreen and handleActions consume, and progress and options are kept
 * in single-record stores.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class GameBaseCanvas extends Canvas implements Runnable {

	/**
	 * Held-key flags indexed by keyUp to keySoftRight (0–6); keyPressed sets them, while
	 * keyReleased, changeScreen and the menu code clear them.
	 */
	public static boolean[] keyStates = new boolean[7];
	public static int keyUp = 0;
    public static int keyDown = 1;
    public static int keyLeft = 2;
    public static int keyRight = 3;
    public static int keyFire = 4;
    public static int keySoftLeft = 5;
    public static int keySoftRight = 6;
    /**
     * Milliseconds each splash image stays up before updateScreen loads the next, measured against
     * lastImageTime.
     */
    private static long imageInterval = 3000;
    private static long lastImageTime;
        /**
         * When set, the main menu shows the next menuItems row, game screens other than 8 and 16
         * call onExit instead of loading progress, and screen 18 passes it to destroyApp.
         */
        protected static boolean resumed = false;
        public static int pendingAction = 0;
        public static boolean recordsLoaded = false;
        public static int activeState = 1;
        /**
         * Time the music was last started; paint starts it again once more than 29000 ms have
         * passed.
         */
        public static long lastTick = 0;
        /**
         * First int of SAVE_FILE; screen 14 reads levelTypes and levelNames at savedProgress + 1.
         */
        public static int savedProgress = 0;
        public static GameBaseCanvas gameCanvas;
        private boolean running;
        public static int screenWidth;
        public static int screenHeight;
        /**
         * Count of consecutive presses matching cheatCode so far.
         */
        protected static short cheatIndex = 0;
        protected static int[] cheatCode = new int[]{48,48,52,56,54,49,51};
        /**
         * Last three pressed key codes, written in turn at recentKeyIndex.
         */
        private int[] recentKeys = new int[]{0,0,0};
    private int recentKeyIndex = 0;

    public static final int INDEX_0 = 0;
    public static final int INDEX_1 = 1;
    public static final int INDEX_2 = 2;
    public static final int INDEX_3 = 3;
    public static final int INDEX_4 = 4;
    public static final int INDEX_5 = 5;
    public static final int INDEX_6 = 6;
    public static final int INDEX_7 = 7;
    public static final int INDEX_8 = 8;
    public static final int INDEX_9 = 9;
    public static final int INDEX_10 = 10;
    public static final int INDEX_11 = 11;
    public static final int INDEX_12 = 12;
    public static final int INDEX_13 = 13;
    public static final int INDEX_14 = 14;
    public static final int INDEX_15 = 15;
    public static final int INDEX_16 = 16;
    public static final int INDEX_17 = 17;
    public static final int INDEX_18 = 18;
	/**
	 * Row of screenTable now shown; changeScreen sets it after loadScreen has run.
	 */
	public static int currentScreen = 0;
	public static final int KIND_MENU = 0;
	public static final int KIND_SPLASH = -2;
	public static final int KIND_LOADING = -1;
	public static final int KIND_TEXT = 2;
	public static final int KIND_GAME = -3;
	public static final int KIND_EXIT = -4;
	public static Image headerImage;
    // Columns: kind, title glyph, left soft key label, right soft key label, header image,
    // screen on right soft key, screen on select, text id, menuItems row
    public static final short[][] screenTable = new short[][]{
        {KIND_MENU, 9, 23, 7, -1, 7, -1, -1, 0},
        {KIND_TEXT, 4, -1, 9, -1, 0, -1, 26},
        {KIND_TEXT, 5, -1, 9, -1, 0, -1, 27},
        {KIND_TEXT, 11, 21, 22, -1, 0, -1, 28},
        {KIND_LOADING, -1, -1, -1, -1, -1, -1, -1},
        {KIND_SPLASH, -1, -1, -1, -1, -1, -1, -1},
        {KIND_MENU, 3, 23, 10, -1, 0, -1, -1, 2},
        {KIND_TEXT, 7, 21, 22, -1, 0, -1, 7},
        {KIND_GAME, -1, -1, -1, -1, -1, -1},
        {KIND_GAME, 11, -1, -1, -1, -1, -1},
        {KIND_MENU, 14, 23, -1, -1, -1, -1, -1, -1},
        {KIND_MENU, 33, 23, 24, -1, 0, 0, -1, 3},
        {KIND_MENU, 13, 23, 24, -1, 11, 11, -1, 4},
        {KIND_EXIT, -1, -1, -1, -1, -1, -1},
        {KIND_TEXT, 38, 21, 22, -1, 0, -1, -1},
        {KIND_TEXT, 37, -1, 24, -1, 0, -1, 37},
        {KIND_GAME, 2, 23, 10, -1, 0, -1, -1, 1},
        };
	/**
	 * Replaced in run. Each row holds pairs: drawScreen reads the even entry as the label glyph,
	 * and handleActions reads the odd entry as the target screen.
	 */
	public static int[][] menuItems = new int[0][];
	public static int visibleRows = 0;
	public static int rowCount = 0;
	public static int selectedIndex = 0;
	public static int scrollIndex = 0;
	public static int[] rowValues;
	/**
	 * Y of the first menu row; loadScreen recomputes it so the visible rows are centred.
	 */
	public static int listTop = 0;
	public static int topIcon = 0;
	public static int leftIcon = 0;
	public static int rightIcon = 0;
	public static short[] wrappedLines;
	public static byte[] textBytes;
	public static int textScroll;
	/**
	 * Height of the title bar, soft-key bar, loading bar and each menu row; menu rows are spaced
	 * barHeight + 3 apart.
	 */
	public static int barHeight = 20;
	public static int maxLevel = 0;
	/**
	 * Selection left on SCREEN_SCORES, captured when changeScreen leaves it.
	 */
	protected static short savedOption;
	/**
	 * Set when leaving SCREEN_OPTIONS: -1 for row 0, 100 for row 1, unchanged for other rows.
	 */
	protected static int pendingDelay;
	public static final short SCREEN_OPTIONS = 11;
	public static final short SCREEN_SCORES = 12;
	public static final short SCREEN_HELP = 13;
    public static final String SAVE_FILE = "qlines.save";
    public static final String SAVE_OPTIONS_FILE = "qlines.save.opt";

    public void onItemChanged(int index) {
}

    /**
     * Loading screen: its picture and a progress bar. The fill width is screenWidth *
     * selectedIndex / (maxLevel + 2), multiplied first so integer division does not truncate to
     * 0. For example, width 240, step 3 and maxLevel 4 give 120.
     */
    public static void drawLoadingScreen(Graphics g) {
		g.setColor(-1);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.fillRect(0, screenHeight - barHeight, screenWidth, barHeight);
		g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.setColor(4003350);
		g.fillRect(0, screenHeight - barHeight, screenWidth * selectedIndex / (maxLevel + 2), barHeight);
	}
    
    /**
     * Repaints the bottom bar and draws each soft-key label whose code is not -1, which is the
     * no-label value in screenTable.
     */
    public static void drawButtons(Graphics g, int code1, int code2) {
		g.setClip(0, screenHeight - barHeight, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, screenHeight - barHeight, screenWidth, screenHeight);
		g.setColor(0);
		g.drawRect(0, screenHeight - barHeight, screenWidth - 1, screenHeight - 1);
		if (code1 != -1) drawLeftButton(g, code1);
		if (code2 != -1) drawRightButton(g, code2);
	}
    
    /**
     * Draws the glyph at the bottom-left point (0, screenHeight); drawRightButton uses
     * (screenWidth, screenHeight).
     */
    public static void drawLeftButton(Graphics g, int code) {
        BitmapFont.drawCurrentPageChar(g, code, 0, screenHeight, 8);
    }
    
    public static void drawRightButton(Graphics g, int code) {
        BitmapFont.drawCurrentPageChar(g, code, screenWidth, screenHeight, 10);
    }

    /**
     * Hook called once per loading step from updateScreen, with steps 0 to maxLevel - 1.
     */
    public void onLoadStep(int step) {
}

    /**
     * Hook loadScreen calls when game screen 8 or 16 opens.
     */
    public void onShow() {
}

    /**
     * Hook called first in hideNotify, before the music stops and the menu reopens.
     */
    public void onHide() {
}

    /**
     * Hook loadScreen calls, instead of loading progress, when another game-kind screen opens
     * while resumed is set.
     */
    public void onExit() {
}

    /**
     * Registers the instance that the static code uses, goes full screen, and starts the screen
     * loop; run reads the screen size after a short sleep.
     */
    public GameBaseCanvas() {
		gameCanvas = this;
		setFullScreenMode(true);
		new Thread(this).start();
	}

    /**
     * Any exception from updating or drawing is printed and not passed on, so the repaint loop
     * keeps running.
     */
    protected void paint(Graphics g) {
		// restart the music loop periodically
		if (System.currentTimeMillis() - lastTick > 29000) {
			if (GameConstants.soundOn) {
				SoundManager2.playMusic(0);
			}
			lastTick = System.currentTimeMillis();
		}
		try {
			// running becomes true only after run has read the screen size and opened the splash
			// screen, so earlier paints draw nothing.
			if (!running) return;
			if (screenTable[currentScreen][0] == KIND_GAME) {
				drawOverlay(g);
				return;
			}
			updateScreen();
			drawScreen(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Only the exact value "true" for MoreGamesOn adds the pair (6, 18) to both main-menu rows;
     * selecting that pair goes to screen 18, which opens SiteURL.
     */
    public void run() {
		String prop = GameMidlet2.midlet.getAppProperty(BundleManager.rewriteJadParam2("MoreGamesOn"));
		boolean moreGames = false;
		if (prop == null) moreGames = false;
		else if (prop.equals("true")) moreGames = true;
		if (moreGames) {
			menuItems = new int[][]{
				{2, 16, 3, 6, 5, 2, 4, 1, 6, 18, 7, 7},
				{8, 9, 2, 16, 3, 6, 5, 2, 4, 1, 6, 18, 7, 7},
				{-2, -1, -3, -1, 14, -1},
				{34, 12, 35, 12},
				{18, 8, 19, 8, 20, 8}
			};
		}
		else menuItems = new int[][]{
		{2, 16, 3, 6, 5, 2, 4, 1, 7, 7},
		{8, 9, 2, 16, 3, 6, 5, 2, 4, 1, 7, 7},
		{-2, -1, -3, -1, 14, -1},
		{34, 12, 35, 12},
		{18, 8, 19, 8, 20, 8}
	};
		try{Thread.sleep(100);}catch(Exception e){}
		screenWidth = getWidth();
		screenHeight = getHeight();
		// Screen 5 is the splash row; updateScreen later moves on to loading screen 4.
		changeScreen(5);
		running = true;
		// Never exits. SpriteData.tick advances once per pass whether or not paint ran.
		while (true) {
                        SpriteData.tick++;
			repaint();
			try{Thread.sleep(20);}catch(Exception e){}
		}
	}

    /**
     * Called on every screen change and every key release, so no flag carries over into a new
     * screen.
     */
    private static void clearKeys() {
		for (int i = 0; i < keyStates.length; i++) {
			keyStates[i] = false;
		}
	}

    /**
     * A number key or a code whose absolute value is 1–4 maps to a direction, so both signs of
     * those codes release the same flag.
     */
    protected void keyReleased(int code) {
		if (code == KEY_NUM6 || Math.abs(code) == 4) {
			keyStates[keyRight] = false;
		}
		else if (code == KEY_NUM4 || Math.abs(code) == 3) {
			keyStates[keyLeft] = false;
		}
		else if (code == KEY_NUM2 || Math.abs(code) == 1) {
			keyStates[keyUp] = false;
		}
		else if (code == KEY_NUM8 || Math.abs(code) == 2) {
			keyStates[keyDown] = false;
		}
		else if (code == -5 || code == KEY_NUM5) {
			keyStates[keyFire] = false;
		}
		else if (code == -6) {
			keyStates[keySoftLeft] = false;
		}
		else if (code == -7) {
			keyStates[keySoftRight] = false;
		}
		// Clears all seven flags, so releasing any key also drops keys still held.
		clearKeys();
	}

    /**
     * Each press first updates the three-key history and cheat counter. The first branch that
     * matches then sets a flag and calls onKeyHeld with its index and/or onKeyAction with the
     * key's digit, and returns.
     */
    protected void keyPressed(int code) {
        recentKeys[recentKeyIndex] = code;
        // Index wraps after 2, so all three slots hold KEY_NUM7 exactly when the last three
        // presses were 7.
        recentKeyIndex = recentKeyIndex + 1 < recentKeys.length ? recentKeyIndex + 1 : 0;
        // pressing 7 three times in a row enables the cheat
        if (recentKeys[0] == KEY_NUM7 && recentKeys[1] == KEY_NUM7 && recentKeys[2] == KEY_NUM7) {
            Level.levelComplete = true;
        }
        // A press matching the next entry advances cheatIndex, and any other press resets it to 0.
        // For example, codes 48, 48 leave it at 2. Once it reaches cheatCode.length the bound
        // check fails, so the next press resets it.
        if (cheatIndex < cheatCode.length && code == cheatCode[cheatIndex]) {
            cheatIndex++;
        } else { cheatIndex = 0; }
		if (code == KEY_NUM6 || Math.abs(code) == 4) {
			keyStates[keyRight] = true;
			onKeyHeld(keyRight);
                        onKeyAction(6);
			return;
		}
		if (code == KEY_NUM4 || Math.abs(code) == 3) {
			keyStates[keyLeft] = true;
			onKeyHeld(keyLeft);
                        onKeyAction(4);
			return;
		}
		if (code == KEY_NUM2 || Math.abs(code) == 1) {
			keyStates[keyUp] = true;
			onKeyHeld(keyUp);
                        onKeyAction(2);
			return;
		}
		if (code == KEY_NUM8 || Math.abs(code) == 2) {
			keyStates[keyDown] = true;
			onKeyHeld(keyDown);
                        onKeyAction(8);
			return;
		}
        if (code == KEY_POUND) {
			return;
		}
		if (code == KEY_NUM7) {
            onKeyAction(7);
			return;
		}
		if (code == KEY_NUM9) {
            onKeyAction(9);
			return;
		}
		if (code == KEY_NUM3) {
            onKeyAction(3);
			return;
		}
		if (code == KEY_NUM1) {
            onKeyAction(1);
			return;
		}
		if (code == KEY_NUM0) {
            onKeyAction(0);
			return;
		}
        // On screen 14 a fire press sets no flag and reaches no hook; that screen's select branch
        // in handleActions is then reached through the left soft key.
        if (code == KEY_NUM5 || Math.abs(code) == 5) {
			if (currentScreen != 14) {
				keyStates[keyFire] = true;
				onKeyHeld(keyFire);
                                onKeyAction(5);
			}
			return;
		}
		// Soft keys only set a flag; handleActions acts on it at the next paint.
		if (Math.abs(code) == 6) {
			keyStates[keySoftLeft] = true;
			onKeyHeld(keySoftLeft);
			return;
		}
		if (Math.abs(code) == 7) {
			keyStates[keySoftRight] = true;
			onKeyHeld(keySoftRight);
			return;
		}
	}

    public static void clearScreen(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

    /**
     * Hook given the keyStates index of a pressed direction, fire or soft key.
     */
    public void onKeyHeld(int index) {
}

    /**
     * Hook given the digit of a pressed number key; directions also report 2, 4, 6 and 8, and fire
     * reports 5 except on screen 14.
     */
    public void onKeyAction(int action) {
}

    /**
     * The leave-screen steps (saving options, capturing selections) run before the -1 check, so
     * changeScreen(-1) performs them and clears keys without switching screens.
     */
    public static void changeScreen(int screenIndex) {
		// Screen 18 opens the SiteURL app property when it is set, then asks the MIDlet to destroy
		// itself and returns: there is no screen 18.
		if (screenIndex == 18) {
                    if (GameMidlet2.midlet.getAppProperty(BundleManager.rewriteJadParam2("SiteURL")) != null) {
                        try {
                            GameMidlet2.midlet.platformRequest(GameMidlet2.midlet.getAppProperty(BundleManager.rewriteJadParam2("SiteURL")));
                         }
                         catch (ConnectionNotFoundException e) {
                              e.printStackTrace();
                         } 
                      } 
                   try {
                        GameMidlet2.midlet.destroyApp(GameBaseCanvas.resumed);
                     }
                     catch (MIDletStateChangeException e) {
                          e.printStackTrace();
                     }
                     return;
		}
		clearKeys();
		if (screenIndex == 0) {
			pendingAction = 0;
		}
		// Screens 6 and 10 change sound, vibration and the font option, so leaving them writes
		// SAVE_OPTIONS_FILE.
		if (currentScreen == 6 || currentScreen == 10) {
			saveOptions();
		}
		if (currentScreen == SCREEN_OPTIONS) {
			if (selectedIndex == 0) pendingDelay = -1;
			else if (selectedIndex == 1) pendingDelay = 100;
		}
                 if (currentScreen == SCREEN_SCORES) {
			savedOption = (short)(selectedIndex);
		}
		if (screenIndex == -1) return;
		// loadScreen runs before currentScreen changes, so anything it calls (onShow, onExit,
		// saveProgress) still sees the screen being left.
		loadScreen(screenIndex);
		currentScreen = screenIndex;
	}

    /**
     * Copies the row's icon columns and header image into the shared fields, then prepares state
     * for the row's kind. It does not change currentScreen.
     */
    public static void loadScreen(int screenIndex) {
		short[] row = screenTable[screenIndex];
		int type = row[0];
		// Screen 9 is drawn with title glyph 9 even though its row holds 11.
		topIcon = screenIndex == 9 ? 9 : row[1];
		leftIcon = row[2];
		rightIcon = row[3];
		if (row[4] != -1) {
			try {
				// If loading fails, headerImage keeps its previous value.
				headerImage = Image.createImage(BundleManager.rewriteResource2("/" + row[4] + ".png"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else headerImage = null;
		switch(type) {
			case KIND_MENU:
			{
				listTop = barHeight;
				if (headerImage != null) listTop = listTop + headerImage.getHeight();
				selectedIndex = 0;
				scrollIndex = 0;
				// A row with no menuItems index builds one pair per font page, and pair p holds
				// -10 - p twice; with 3 pages rowValues is {-10,-10,-11,-11,-12,-12}.
				if (row[8] == -1) {
					rowValues = new int[BitmapFont.getPageCount() << 1];
					for (int i = 0; i < rowValues.length; i++) {
						rowValues[i] = -10 - i / 2;
					}
				}
				else {
					rowValues = menuItems[row[8]];
					// Main menu only: a save record, or resumed, switches to the next menuItems
					// row.
					if ((recordExists(SAVE_FILE) || resumed) && screenIndex == 0) {
						rowValues = menuItems[row[8] + 1];
					}
				}
				rowCount = rowValues.length / 2;
				// Rows that fit below listTop: with screenHeight 320 and no header, (320 - 20 -
				// 20) / 23 = 12, so a 6-row menu shows all 6.
				visibleRows = Math.min(rowCount, (screenHeight - barHeight - listTop) / (barHeight + 3));
				// Centres the block; continuing the example, 160 + 10 - 6 * 23 / 2 = 101.
				listTop = (screenHeight / 2) + (listTop / 2) - (visibleRows*(barHeight + 3)/ 2);
			}break;
			case KIND_TEXT:
			{
				textBytes = BitmapFont.getGlyphBytes(row[7], BitmapFont.selectedOption);
				// Screen 14 joins fragments with separators -1 and -2. It reads levelTypes and
				// levelNames at savedProgress + 1, shows savedProgress + 2, and saves progress
				// each time it opens.
				if (screenIndex == 14) {
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.getGlyphBytes(41, BitmapFont.selectedOption), (byte)-1);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.encodeText(String.valueOf(Level.score)), (byte)-1);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.getGlyphBytes(42, BitmapFont.selectedOption), (byte)-2);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.encodeText(String.valueOf(Level.credits)), (byte)-1);
					if (LevelTables.levelTypes[savedProgress + 1] == 2 || LevelTables.levelTypes[savedProgress + 1] == 2) {
						textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.encodeText(""), (byte)-2);
						textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.getGlyphBytes(43, BitmapFont.selectedOption), (byte)-2);
					}
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.encodeText(""), (byte)-2);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.getGlyphBytes(44, BitmapFont.selectedOption), (byte)-2);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.encodeText(String.valueOf(savedProgress + 2)), (byte)-1);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.encodeText("("), (byte)-2);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.getGlyphBytes(LevelTables.levelNames[savedProgress + 1], BitmapFont.selectedOption), (byte)-1);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.encodeText(")"), (byte)-1);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.getGlyphBytes(8, BitmapFont.selectedOption), (byte)-2);
					saveProgress();
				}
                                // Screen 15 appends the same score and credits fragments as screen
                                // 14, but with separator -2 before the score label where screen 14
                                // uses -1.
                                if (screenIndex == 15) {
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.getGlyphBytes(41, BitmapFont.selectedOption), (byte)-2);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.encodeText(String.valueOf(Level.score)), (byte)-1);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.getGlyphBytes(42, BitmapFont.selectedOption), (byte)-2);
					textBytes = BitmapFont.concatWithSeparator(textBytes, BitmapFont.encodeText(String.valueOf(Level.credits)), (byte)-1);
				}
				// Wrapped once here for screenWidth; drawScreen reuses wrappedLines on every
				// paint.
				wrappedLines = BitmapFont.wrapText(textBytes, 0, textBytes.length, screenWidth);
			}break;
			case KIND_LOADING:
			{
				// selectedIndex serves as the loading step counter that updateScreen advances and
				// drawLoadingScreen reads for the bar width.
				selectedIndex = 0;
				try {
					headerImage = Image.createImage(BundleManager.rewriteResource2("/splash.png"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}break;
			case KIND_SPLASH:
			{
				// selectedIndex counts splash images; lastImageTime 0 makes the first image load
				// on the next update.
				selectedIndex = 0;
				lastImageTime = 0L;
			}break;
			case KIND_GAME:
			{
				// Screens 8 and 16 hand over to onShow. Other game screens call onExit when
				// resumed is set, and load saved progress otherwise.
				if (screenIndex == 8 || screenIndex == 16) {
					gameCanvas.onShow();
				}
				else {
				
				if (resumed) {
					gameCanvas.onExit();
					return;
				}
				loadProgress();
				}
			}break;
		}
	}

    /**
     * Draws from the state loadScreen left: clear, title bar when topIcon is set, soft-key bar,
     * header image for kinds 0 and up (menu and text), then the body for the kind.
     */
    public static void drawScreen(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);
		clearScreen(g);
		// Content starts below the title bar even when no title is drawn.
		int listY = barHeight;
		if (topIcon != -1) {
			// title bar
			g.setClip(0, 0, screenWidth, barHeight);
			g.setColor(10898310);
			g.fillRect(0, 0, screenWidth, barHeight);
			g.setColor(10898310);
			g.drawRect(0, 0, screenWidth - 1, barHeight - 1);
			BitmapFont.drawCurrentPageChar(g, topIcon, screenWidth / 2, 0, 1);
		}
		drawButtons(g,leftIcon,rightIcon);
		if (headerImage != null && screenTable[currentScreen][0] >= 0) {
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(headerImage, screenWidth / 2, listY+2, Graphics.HCENTER | Graphics.TOP);
		}
		int type = screenTable[currentScreen][0];
		switch(type) {
			case KIND_TEXT:
			{
				// The value drawVisibleLines returns is stored back as the scroll offset for the
				// next paint.
				textScroll = BitmapFont.drawVisibleLines(g, textBytes, wrappedLines, textScroll, new int[]{0, listY, screenWidth, screenHeight - listY}, 5);
				// Only screens 1, 2 and 14, and only when the screen is under 208 pixels tall,
				// draw the "^" and "~" glyphs near the top and bottom.
				if ((currentScreen == 14 || currentScreen == 2 || currentScreen == 1) && screenHeight < 208) BitmapFont.drawText(g, BitmapFont.encodeText("^"), screenWidth / 2 - 5, 20, 0);
				if ((currentScreen == 14 || currentScreen == 2 || currentScreen == 1) && screenHeight < 208) BitmapFont.drawText(g, BitmapFont.encodeText("~"), screenWidth / 2 - 5, screenHeight - 25, 0);
			}break;
			case KIND_LOADING:
			{
				drawLoadingScreen(g);
			}break;
			case KIND_SPLASH:
			{
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(-1);
				g.fillRect(0, 0, screenWidth, screenHeight);
				g.drawImage(headerImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
			}break;
			case KIND_MENU:
			{
				if (currentScreen == 10) BitmapFont.drawText(g, BitmapFont.encodeText("^"), screenWidth / 2 - 5, 25, 0);
				// Row i shows entry scrollIndex + i at y = listTop + i * 23 (barHeight 20); the
				// entry equal to selectedIndex gets the other fill.
				for (int i = 0; i < visibleRows; i++) {
					int w = screenWidth * 9 / 10;
					int h = barHeight;
					int x = screenWidth / 20;
					int y = listTop + i * (h + 3);
					boolean highlight = (i + scrollIndex == selectedIndex);
					int code = rowValues[(i + scrollIndex) << 1];
					g.setClip(x, y, w, h);
					g.setColor(highlight ? 15247302 : 13854893);
					g.fillRect(x, y, w, h);
					g.setColor(3676974);
					g.drawRect(x, y, w - 1, h - 1);
					BitmapFont.drawCurrentPageChar(g, code, x + w/2, y + h/2, 5);
				}
				if (currentScreen == 10) BitmapFont.drawText(g, BitmapFont.encodeText("~"), screenWidth / 2 - 5, screenHeight - 25, 0);
			}break;
		}
	}

    /**
     * Runs once per paint for non-game screens. Loading and splash screens return early, and every
     * other kind goes on to handleActions.
     */
    public static void updateScreen() throws IOException {
		int screenType = screenTable[currentScreen][0];
		if (screenType == KIND_LOADING) {
			// Step 0 loads the font, step 1 the pages and sprite data, and steps 2 to maxLevel + 1
			// call onLoadStep; the step after that leaves. With maxLevel 4, steps 2–5 call
			// onLoadStep(0..3) and step 6 leaves.
			switch (selectedIndex) {
				case 0:
				BitmapFont.loadFont("f");
				break;
				case 1:
				BitmapFont.pageLoad("t");
				SpriteData.loadData("ch");
				break;
				default:
				{
					if (selectedIndex > maxLevel + 1) {
						// With an options record, options are restored and screen 3 opens if sound
						// is on, or the main menu if not; without one, screen 10 comes first.
						if (recordExists(SAVE_OPTIONS_FILE)) {
							loadOptions();
							if (GameConstants.soundOn) {
								changeScreen(3);
							}
							else {
							changeScreen(0);
							}
						}
						else {
							changeScreen(10);
						}
						return;
					}
					else {
						gameCanvas.onLoadStep(selectedIndex - 2);
					}
				}
			}
			selectedIndex++;
			return;
		}
		if (screenType == KIND_SPLASH) {
			// Three timed images: index 0 loads /l0.png, and indexes 1 and 2 both load /l1.png.
			// Once selectedIndex passes 2, the next update opens loading screen 4.
			if (selectedIndex <= 2) {
				screenWidth = gameCanvas.getWidth();
				screenHeight = gameCanvas.getHeight();
				long now = System.currentTimeMillis();
				if (now - lastImageTime > imageInterval) {
					if (selectedIndex != 2) {
						headerImage = Image.createImage(BundleManager.rewriteResource2("/l" + selectedIndex + ".png"));
					}
					else {
						headerImage = Image.createImage(BundleManager.rewriteResource2("/l" + 1 + ".png"));
					}
					selectedIndex++;
					lastImageTime = now;
				}
			}
			else {
				changeScreen(4);
			}
			return;
		}
		if (screenType == KIND_MENU) {
			if (keyStates[keyUp]) {
				// Cleared on use so one press moves one row rather than one row per paint.
				keyStates[keyUp] = false;
				// Up at the top visible row scrolls the window. At row 0 it wraps to the last row
				// and scrolls that row into view; for example, with 8 rows and 5 visible this
				// gives selectedIndex 7 and scrollIndex 3.
				if (selectedIndex <= scrollIndex) {
					if (scrollIndex > 0) {
						scrollIndex--;
						selectedIndex--;
					} else {
						selectedIndex = rowCount - 1;
						scrollIndex = Math.max(rowCount - visibleRows, 0);
					}
				} 
				else {
					selectedIndex--;
				}
			}
			else if (keyStates[keyDown]) {
				keyStates[keyDown] = false;
				// Down inside the window moves the selection, and at the last visible row it
				// scrolls. Past the last row it wraps to 0 and resets scrollIndex.
				if (selectedIndex < scrollIndex + visibleRows - 1) {
					if (selectedIndex < rowCount - 1) {
						selectedIndex++;
					}
					else {
						selectedIndex = 0;
					}
				}
				else {
				if (scrollIndex < rowCount - visibleRows) {
					scrollIndex++;
					selectedIndex++;
				}
				else {
					selectedIndex = 0;
					scrollIndex = 0;
				}
				}
			}
		}
		handleActions();
	}

    /**
     * Soft right follows column 5, except on screen 3, where it turns sound off. Soft left or fire
     * act on the current screen: sound on for 3, font option for 10, toggles for 6, destroyApp for
     * 7, and otherwise the selected pair's target or column 6.
     */
    public static void handleActions() {
		if (keyStates[keySoftRight]) {
			if (currentScreen == 3) {
				GameConstants.soundOn = false;
				SoundManager2.stopMusic();
				changeScreen(0);
			}
			else {
			keyStates[keySoftRight] = false;
			// A -1 in column 5 leaves the screen unchanged; only the leave-screen steps and key
			// clearing run.
			changeScreen(screenTable[currentScreen][5]);
			}
			return;
		}
		if (keyStates[keySoftLeft] || keyStates[keyFire]) {
			keyStates[keyFire] = false;
			keyStates[keySoftLeft] = false;
			if (currentScreen == 3) {
				GameConstants.soundOn = true;
				SoundManager2.playMusic(0);
				lastTick = System.currentTimeMillis();
				changeScreen(0);
			}
			else if (currentScreen == 10) {
				System.out.println("item "+selectedIndex);
				// The selected row index becomes the font option. Without an options record,
				// screen 3 follows, and changeScreen writes the record as it leaves screen 10.
				BitmapFont.selectedOption = selectedIndex;
				if (recordExists(SAVE_OPTIONS_FILE)) {
					changeScreen(0);
				}
				else {
					changeScreen(3);
				}
			}
			else if (currentScreen == 6) {
				// Rows 0 and 1 toggle sound and vibration, and any other row opens screen 10;
				// options are saved after every selection.
				if (selectedIndex == 0) {
					GameConstants.soundOn = !GameConstants.soundOn;
					if (GameConstants.soundOn) {
						SoundManager2.playMusic(0);
						lastTick = System.currentTimeMillis();
					}
					else {
						SoundManager2.stopMusic();
					}
				}
				else if (selectedIndex == 1) {
					GameConstants.vibrateOn = !GameConstants.vibrateOn;
				}
				else {
					changeScreen(10);
				}
				saveOptions();
			}
			else if (currentScreen == 7) {
				try {
				    GameMidlet2.midlet.destroyApp(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
			// Leaving screen 14 opens game screen 8. currentScreen is then 8, whose column 6 is
			// -1, so the changeScreen below only clears keys.
			if (currentScreen == 14) {
				changeScreen(8);
			}
			// Menus take the odd entry of the selected pair; for example, row 1 of {2,16,3,6,...}
			// reads index 3 and opens screen 6.
			int next = screenTable[currentScreen][6];
                        if (screenTable[currentScreen][0] == KIND_MENU)
				next = rowValues[(selectedIndex << 1) + 1];
			changeScreen(next);
			}
		}
	}

    /**
     * Hook paint calls instead of updateScreen and drawScreen while the current screen is
     * game-kind.
     */
    public void drawOverlay(Graphics g) {
}

    /**
     * Stored two above levelNum; the loading step count and progress bar depend on that offset.
     */
    public static void setMaxLevel(int levelNum) {
		maxLevel = levelNum + 2;
	}

    /**
     * Reads two ints in the order saveProgress writes them. recordsLoaded is set once the first
     * int is read, and any failure is printed, leaving the fields not yet read unchanged.
     */
    public static void loadProgress() {
		DataInputStream input = readRecord(SAVE_FILE);
		try {
			savedProgress = input.readInt();
			recordsLoaded = true;
			Level.credits = input.readInt();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * DataOutputStream writes straight into the byte buffer, so both ints are in it when
     * writeRecord reads it.
     */
    public static void saveProgress() {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(output);
		try {
			data.writeInt(savedProgress);
			data.writeInt(Level.credits);
			writeRecord(output, SAVE_FILE);
			data.close();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Field order must match saveOptions: two booleans, then one byte.
     */
    public static void loadOptions() {
		DataInputStream input = readRecord(SAVE_OPTIONS_FILE);
		try {
			GameConstants.soundOn = input.readBoolean();
			GameConstants.vibrateOn = input.readBoolean();
			BitmapFont.selectedOption = input.readByte();
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public static void saveOptions() {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(output);
		try {
			data.writeBoolean(GameConstants.soundOn);
			data.writeBoolean(GameConstants.vibrateOn);
			data.writeByte(BitmapFont.selectedOption);
			writeRecord(output, SAVE_OPTIONS_FILE);
			data.close();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the store without creating it and returns record 1 as a stream; any failure is printed
	 * and returns null.
	 */
	private static final DataInputStream readRecord(String recordName) {
		try {
			RecordStore save = BundleManager.rewriteOpenRecordStore2(recordName, false);
			byte[] data = save.getRecord(1);
			save.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * True when the store opens without being created; its records are not checked.
     */
    public static final boolean recordExists(String recordName) {
		try {
			RecordStore save = BundleManager.rewriteOpenRecordStore2(recordName, false);
			save.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Creates the store if needed and overwrites record 1; if setRecord fails, as on an empty new
	 * store, the data is added as a new record instead. Returns false when opening, adding or
	 * closing throws.
	 */
	public static boolean writeRecord(ByteArrayOutputStream data, String recordName) {
		boolean success = false;
		try {
			RecordStore save = BundleManager.rewriteOpenRecordStore2(recordName, true);
			try {
				save.setRecord(1, data.toByteArray(), 0, data.size());
			} catch (Exception e) {
				save.addRecord(data.toByteArray(), 0, data.size());
				e.printStackTrace();
			} finally {
				save.closeRecordStore();
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Opens the resource under the name BundleManager rewrites and closes it at once; a null
	 * stream or any exception means false.
	 */
	public static boolean resourceExists(String name) {
		boolean exists = false;
		try {
			InputStream stream = GameMidlet2.midlet.getClass().getResourceAsStream(BundleManager.rewriteResource2(name));
			if (stream != null) {
				exists = true;
				stream.close();
			}
		}
		catch (Exception e) {
			exists = false;
		}
		return exists;
	}

	/**
	 * Any hide stops music and returns to the main menu, except from the splash and loading
	 * screens, which carry on when shown again.
	 */
	protected void hideNotify() {
		super.hideNotify();
		onHide();
		SoundManager2.stopMusic();
		if (screenTable[currentScreen][0] != KIND_LOADING && screenTable[currentScreen][0] != KIND_SPLASH) {
			changeScreen(0);
		}
	}

	/**
	 * Only restarts music when sound is on; the screen is left as it is.
	 */
	protected void showNotify() {
            if (GameConstants.soundOn) {
				SoundManager2.playMusic(0);
			}
	}

}
