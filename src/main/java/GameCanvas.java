/*
 * Runs the game's front-end screens as a state machine on a full-screen MIDP canvas. The
 * constructor starts a thread that builds the menus, records the screen size, enters scene 5 and
 * then repaints about every 20 ms. Each paint calls updateScene, which advances splash slides or
 * loading steps, moves the menu cursor and passes soft-key and fire presses to handleInput.
 * handleInput chooses the next scene through changeScene, and drawScene renders from static fields
 * that loadScene fills from sceneTable. Key events only set flags in keyStates, which are consumed
 * later on the paint path. Options and progress persist as single-record RecordStores.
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
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Indexed by the keyUp to keySoftRight constants (0 to 6). keyPressed sets entries;
     * updateScene and handleInput clear the ones they consume, and clearKeys wipes them all on
     * every release and scene change.
     */
    public static boolean[] keyStates= new boolean[7];
    public static int keyUp = 0;
    public static int keyDown = 1;
    public static int keyLeft = 2;
    public static int keyRight = 3;
    public static int keyFire = 4;
    public static int keySoftLeft = 5;
    public static int keySoftRight = 6;
    /**
     * Milliseconds each splash slide stays up before updateScene loads the next one.
     */
    private static long SLIDE_DELAY = 3000;
    private static long slideStartTime;
    /**
     * Read through isExitFlag. When true, the main menu uses its extended row, ACTION_BACK scenes
     * call onExit instead of loadProgress, and scene 18 passes it to destroyApp.
     */
    protected static boolean exitFlag = false;
    public static int subIndex = 0;
    public static boolean hasSave = false;
    public static int appRunning = 1;
    /**
     * paint restarts track 0 whenever more than 30000 ms have passed since this was last set.
     */
    public static long lastActivityTime = 0;
    public static int currentLevel = 0;
    public static GameCanvas instance;
    private static boolean ready = false;


    
    public static int screenWidth;
    public static int screenHeight;

    long tempTimeA = 0, tempTimeB = 0, tempTimeC = 0;
    static long lastFrameTime;

    /**
     * Counts consecutive key presses that match cheatCode from its first entry; any mismatch
     * resets it to 0.
     */
    protected static short cheatIndex = 0;
    protected static int[] cheatCode = {48,48,52,56,54,49,51};

    private static final short STATE_FLAG_1 = 1;
    private static final short STATE_FLAG_2 = 2;
    private static final short STATE_FLAG_3 = 3;
    private static final short STATE_FLAG_4 = 4;
    private static final short STATE_FLAG_5 = 5;
    private static final short STATE_FLAG_6 = 6;
    private static final short STATE_FLAG_7 = 7;

    /**
     * Circular buffer of the last three key codes, written at keyHistoryPos.
     */
    private int[] keyHistory = {0,0,0};
    private int keyHistoryPos = 0;

    public static final int SCENE_0 = 0;
    public static final int SCENE_1 = 1;
    public static final int SCENE_2 = 2;
    public static final int SCENE_3 = 3;
    public static final int SCENE_4 = 4;
    public static final int SCENE_5 = 5;
    public static final int SCENE_6 = 6;
    public static final int SCENE_7 = 7;
    public static final int SCENE_8 = 8;
    public static final int SCENE_9 = 9;
    public static final int SCENE_10 = 10;
    public static final int SCENE_11 = 11;
    public static final int SCENE_12 = 12;
    public static final int SCENE_13 = 13;
    public static final int SCENE_14 = 14;
    public static final int SCENE_15 = 15;
    public static final int SCENE_16 = 16;
    public static final int SCENE_17 = 17;
    public static final int SCENE_18 = 18;

    /**
     * Row index into sceneTable for the screen currently shown; only changeScene assigns it.
     */
    public static int scene = SCENE_0;

    /**
     * Column 0 of sceneTable holds one of these action codes, or SCENE_2 for text pages.
     * loadScene, drawScene and updateScene dispatch on it.
     */
    public static final int ACTION_ZERO = 0x00;
    public static final int ACTION_QUIT_OR_NONE = -2;
    public static final int ACTION_NONE = -1;
    public static final int ACTION_CONTINUE = 2;
    public static final int ACTION_BACK = -3;
    public static final int ACTION_NEXT = -4;

    public static Image currentImage;

    /**
     * Columns: [0] action, [1] title text id (-1 for none), [2] and [3] left and right soft-key
     * text ids, [4] image number or -1, [5] scene for the right soft key, [6] scene for fire or
     * the left soft key, [7] text id of a text page, [8] menuItems row (-1 for the language list).
     * Shorter rows belong to actions whose code never reads past the last column given.
     */
    public static final short[][] sceneTable = {
        {SCENE_0, 9, 23, 7, -1, 7, -1, -1, 0}, //0
        {SCENE_2, 4, -1, 9, -1, 0, -1, 26}, //1
        {SCENE_2, 5, -1, 9, -1, 0, -1, 27}, //2
        {SCENE_2, 11, 21, 22, -1, 0, -1, 28}, //3
        {ACTION_NONE, -1, -1, -1, -1, -1, -1, -1}, //4
        {ACTION_QUIT_OR_NONE, -1, -1, -1, -1, -1, -1, -1}, //5
        {SCENE_0, 3, 23, 10, -1, 0, -1, -1, 2}, //6
        {SCENE_2, 7, 21, 22, -1, 0, -1, 7}, //7
        {ACTION_BACK, -1, -1, -1, -1, -1, -1}, //8
        {ACTION_BACK, SCENE_11, -1, -1, -1, -1, -1}, //9
        {SCENE_0, 14, 23, -1, -1, -1, -1, -1, -1}, //10
        {SCENE_0, 33, 23, 24, -1, 0, 0, -1, 3}, //11     
        {SCENE_0, 13, 23, 24, -1, 11, 11, -1, 4},//12
        {ACTION_NEXT, -1, -1, -1, -1, -1, -1}, //13
        {SCENE_2, 38, 21, 22, -1, 0, -1, -1},//14 
        {SCENE_2, 37, -1, 24, -1, 0, -1, 37},//15 
        {ACTION_BACK, 2, 23, 10, -1, 0, -1, -1, 1},//16
    };
    

    /**
     * Each row is flat pairs: the even slot is the text id drawn by drawMenuItem, and the odd slot
     * is the scene handleInput opens when that item is chosen. loadConfig replaces the empty
     * default.
     */
    public static int[][] menuItems = new int[0][];

    public static int visibleItems = 0;
    /**
     * itemCount is the number of pairs in itemLevels; visibleItems is how many of them fit on
     * screen; scrollOffset is the index of the first drawn pair.
     */
    public static int itemCount = 0;
    public static int selectedIndex = 0;
    public static int scrollOffset = 0;
    /**
     * The pair array of the current menu, taken from menuItems or generated for the language list.
     */
    public static int[] itemLevels;

    /**
     * contentTop is the y of the first menu row after loadScene centers the block. overlayTop is
     * the title text id, or -1 to skip the title bar.
     */
    public static int contentTop = 0;
    public static int overlayTop = 0;

    public static int leftSoftKeyIcon = 0;
    public static int rightSoftKeyIcon = 0;
    
    /**
     * Line breaks that TextRenderer.wrapLines computes for textBytes; drawTextBox returns the
     * updated textScroll each frame.
     */
    public static short[] textLines;
    public static byte[] textBytes;
    public static int textScroll;

    /**
     * Height of the title bar, the bottom bar and each menu row. Rows are spaced BAR_HEIGHT + 3
     * apart.
     */
    public static int BAR_HEIGHT = 20;
    /**
     * Set by setMaxLevel; it bounds the loading steps in updateScene and the progress-bar
     * denominator in drawBackground.
     */
    public static int maxLevel = 0;

    /**
     * Set by changeScene when leaving scene 12 (scoreValue) or scene 11 (timerValue), from the
     * selection made there.
     */
    protected static short scoreValue;
    protected static int timerValue;

    public static final short SCENE_ID_11 = 11;
    public static final short SCENE_ID_12 = 12;
    public static final short SCENE_ID_13 = 13;

    public void onTick(int i){

    }

    /**
     * Clips to the row, fills it with a different color when selected, draws a one-pixel outline,
     * and asks TextRenderer to place text id icon at the row center.
     */
    private static void drawMenuItem(Graphics g, int x,int y,boolean selected,int width, int icon){
        int color1, color2;
        g.setClip(x, y, width, BAR_HEIGHT);
        color2 = 0x381b2e;
        if (selected){
            color1 = 0xe8a7c6;
        } else {
            color1 = 0xd368ad;
        }
        g.setColor(color1);
        g.fillRect(x, y, width, BAR_HEIGHT);
        g.setColor(color2);
        g.drawRect(x, y, width - 1, BAR_HEIGHT - 1);
        TextRenderer.drawText(g, icon, x + width / 2, y + BAR_HEIGHT / 2, 5);
    }
    
    private static void drawTitleBar(Graphics g, int s){
        g.setClip(0, 0, screenWidth, BAR_HEIGHT);
        g.setColor(0xa64b86);
        g.fillRect(0, 0, screenWidth, BAR_HEIGHT);
        g.setColor(0xa64b86);
        g.drawRect(0, 0, screenWidth - 1, BAR_HEIGHT - 1);
        TextRenderer.drawText(g, s, screenWidth / 2, 0, 1);
    }
    
    /**
     * Draws the loading screen: black fill, the image centered (anchor 3 is HCENTER|VCENTER), and
     * a progress bar of width screenWidth * selectedIndex / (maxLevel + 2). For example, 240 px
     * wide with maxLevel 5 and selectedIndex 3 gives 720 / 7 = 102 px.
     */
    public static void drawBackground(Graphics g){
        g.setColor(0);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(currentImage, screenWidth / 2, screenHeight / 2, 3);
        g.setColor(0x3d1616);
        g.fillRect(0, screenHeight - BAR_HEIGHT, screenWidth * (selectedIndex) / (maxLevel + 2), BAR_HEIGHT);
    }
    
    /**
     * An icon of -1 leaves that soft-key label out.
     */
    public static void drawBottomBar(Graphics g, int leftIcon, int rightIcon){
        g.setClip(0, screenHeight - BAR_HEIGHT, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, screenHeight - BAR_HEIGHT, screenWidth, screenHeight);
        g.setColor(0);
        g.drawRect(0, screenHeight - BAR_HEIGHT, screenWidth - 1, screenHeight - 1);
        if (leftIcon != -1)drawLeftSoftKey(g, leftIcon);
        if (rightIcon != -1)drawRightSoftKey(g, rightIcon);
    }

    public static void drawLeftSoftKey(Graphics g, int s){
        TextRenderer.drawText(g, s, 0, screenHeight, 8);
    }
    
    public static void drawRightSoftKey(Graphics g, int s){
        TextRenderer.drawText(g, s, screenWidth, screenHeight, 10);
    }

    private static boolean isExitFlag(){
        return exitFlag;
    }

    public void onMenuSelect(int i){
        
    }

    public void onLoadComplete(){
    }

    public void onHide(){

    }

    public void onExit(){

    }

    public GameCanvas(){
        instance = this;
        setFullScreenMode(true);
        (new Thread(this)).start();
    }
    
    /**
     * Game logic runs here: updateScene and any scene change it triggers happen on the paint
     * callback, right before drawScene.
     */
    protected void paint(Graphics g){
        // Replays the music at most once every 30 s. Scene 3 is skipped because the sound choice
        // is still pending there.
        if (System.currentTimeMillis() - lastActivityTime > 30000){
            if (Game.soundEnabled && scene != 3){
                SoundManager.playTrack(0);
            }
            lastActivityTime = System.currentTimeMillis();
        }
        try {
            // Nothing is drawn or updated until run has finished its setup.
            if (!ready)
                return;
            // ACTION_BACK scenes skip both update and normal drawing and leave the frame to
            // drawOverlay.
            if (sceneTable[scene][0] == ACTION_BACK){
                drawOverlay(g);
                return;
            }
            updateScene();
            drawScene(g);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Reads the MoreGamesOn application property through BundleManager. Only the exact value
     * "true" selects menus whose first two rows carry the extra pair (6, 18); scene 18 opens the
     * SiteURL property.
     */
    private static void loadConfig(){
        String moreGamesOn = MainMidlet.instance.getAppProperty(BundleManager.rewriteJadParam2("MoreGamesOn"));
        boolean moreGames = moreGamesOn != null && moreGamesOn.equals("true");
        if (moreGames){
            menuItems = new int[][]{
                { 2, 16, 3, 6, 5, 2, 4, 1, 6, 18, 7, 7},
                { 8, 9, 2, 16, 3, 6, 5, 2, 4, 1, 6, 18, 7, 7},
                { -2, -1, 14, -1},
                { 34, 12, 35, 12},
                { 18, 8, 19, 8, 20, 8}   
            };
        } else {
            menuItems = new int[][]{
                { 2, 16, 3, 6, 5, 2, 4, 1, 7, 7},
                { 8, 9, 2, 16, 3, 6, 5, 2, 4, 1, 7, 7},
                { -2, -1, 14, -1},
                { 34, 12, 35, 12},
                { 18, 8, 19, 8, 20, 8}
            };
        }
        try {
            Thread.sleep(100);
        } catch (Exception e){}
    }

    /**
     * Order matters. Menus and screen size must exist before changeScene lays out scene 5, and
     * ready is set last so paint does nothing earlier. The loop never ends and bumps
     * Engine.frameCounter once per frame.
     */
    public void run() {
        loadConfig();
        screenWidth = getWidth();
        screenHeight = getHeight();
        changeScene(SCENE_5);

        ready = true;
        while (true) {
            Engine.frameCounter++;
            repaint();
            try {
                Thread.sleep(20);
            } catch (Exception e){}
        }
    }

    private static void clearKeys(){
        for (int i= 0; i< 7; i++){
            keyStates[i]= false;
        }
    }
    
    protected void keyReleased(int keyCode){
        if (keyCode==KEY_NUM6 || Math.abs(keyCode)==4) // right
            keyStates[keyRight]= false;
        else if (keyCode==KEY_NUM4 || Math.abs(keyCode)==3) // left
            keyStates[keyLeft]= false;
        else if (keyCode==KEY_NUM2 || Math.abs(keyCode)==1) // up
            keyStates[keyUp]= false;
        else if (keyCode==KEY_NUM8 || Math.abs(keyCode)==2) // down
            keyStates[keyDown]= false;
        else if (keyCode==KEY_NUM5 || keyCode==-5) // fire
            keyStates[keyFire]= false;
        else if (keyCode==-6) //softkey left
            keyStates[keySoftLeft]= false;
        else if (keyCode==-7) //softkey right
            keyStates[keySoftRight]= false;
        // Runs after the per-key branches, so any key release clears every flag, not only the one
        // released.
        clearKeys();
    }

    /**
     * Besides the cheat checks, each recognised key sets its flag, calls onKeyAction with the
     * keyStates index and calls onSelect with the keypad digit. Direction keys pass the digit of
     * their keypad equivalent, so the SCENE_ constants here serve only as numbers.
     */
    protected void keyPressed(int keyCode) {
        keyHistory[keyHistoryPos] = keyCode;
        keyHistoryPos++;

        if (keyHistoryPos >= 3)
            keyHistoryPos = 0;

        // Because the buffer is circular, all three slots match only after three consecutive
        // presses of that code.
        if (keyHistory[0] == 55 && keyHistory[1] == 55 && keyHistory[2] == 55){
            Stats.cheatMode = true;
        }

        // The length check keeps the index in range. After all 7 codes match, cheatIndex is 7 and
        // the next press fails the test and resets it to 0.
        if (cheatIndex < cheatCode.length && keyCode == cheatCode[cheatIndex]){
            cheatIndex ++;
        } else {
            cheatIndex = 0;
        }

        
        
        if (keyCode==KEY_NUM6 || Math.abs(keyCode)==4) // right
        {
            keyStates[keyRight]= true;
            onKeyAction(keyRight);
            onSelect(SCENE_6);
        }
        else if (keyCode==KEY_NUM4 || Math.abs(keyCode)==3) // left
        {
            keyStates[keyLeft]= true;
            onKeyAction(keyLeft);
            onSelect(SCENE_4);
        }
        else if (keyCode==KEY_NUM2 || Math.abs(keyCode)==1) // up
        {
            keyStates[keyUp]= true;
            onKeyAction(keyUp);
            onSelect(SCENE_2);
        }
        else if (keyCode==KEY_NUM8 || Math.abs(keyCode)==2) // down
        {
            keyStates[keyDown]= true;
            onKeyAction(keyDown);
            onSelect(SCENE_8);
        }
        else if (keyCode==KEY_NUM9) {
            onSelect(SCENE_9);
        }
        else if (keyCode==KEY_NUM3) {
            onSelect(SCENE_3);
        }
        else if (keyCode==KEY_NUM1) {
            onSelect(SCENE_1);
        }
        else if (keyCode==KEY_NUM0) {
            onSelect(SCENE_0);
        }
        else if (keyCode==KEY_POUND) {
            // '#' does nothing
        }
        else if (keyCode==KEY_NUM7) {
            onSelect(SCENE_7);
        }
        else if (keyCode==KEY_NUM5 || Math.abs(keyCode)==5) // fire
        {
            // In scene 14 the fire key is ignored entirely: no flag and no hooks.
            if (scene == SCENE_14)
                return;
            keyStates[keyFire]= true;
            onKeyAction(keyFire);
            onSelect(SCENE_5);
        }
        else if (Math.abs(keyCode)==6) //softkey left
        {
            keyStates[keySoftLeft]= true;
            onKeyAction(keySoftLeft);
        }
        else if (Math.abs(keyCode)==7) //softkey right
        {
            keyStates[keySoftRight]= true;
            onKeyAction(keySoftRight);
        }
    }

    public static void clearScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
    }

    public void onKeyAction(int i){

    }

    public void onSelect(int i){

    }

    public static void changeScene(int nextScene) {
        // Scene 18 opens the SiteURL property if it is set, then destroys the app with exitFlag as
        // the unconditional flag, and returns: there is no scene 18.
        if (nextScene == SCENE_18){
            if (MainMidlet.instance.getAppProperty(BundleManager.rewriteJadParam2("SiteURL")) != null)
                try {
                    MainMidlet.instance.platformRequest(MainMidlet.instance.getAppProperty(BundleManager.rewriteJadParam2("SiteURL")));
                } catch (ConnectionNotFoundException ex) {
                    ex.printStackTrace();
                }
            try {
                MainMidlet.instance.destroyApp(exitFlag);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        // A key held across a scene change does not act again on the new screen.
        clearKeys();
        if (nextScene == SCENE_0)
            subIndex = 0;
        // These saves and stores read selectedIndex before loadScene resets it, so they must stay
        // ahead of loadScene.
        if (scene == SCENE_6 || scene == SCENE_10) {
            saveOptions();
        }
        if (scene == SCENE_11){
            // Only selections 0 and 1 change timerValue, to -1 and 100; any other selection leaves
            // it as it was.
            switch(selectedIndex){
                case 0:
                    timerValue = -1;
                    break;
                case 1:
                    timerValue = 100;
                    break;
            }
        }
        if (scene == SCENE_12){
            scoreValue = (short)selectedIndex;
        }
        // A target of -1, such as a -1 in sceneTable column 5 or 6, runs the leaving side effects
        // but keeps the current scene.
        if(nextScene==-1)
            return;
        // scene is assigned only after loadScene has set every field that drawScene reads.
        loadScene(nextScene);
        scene= nextScene;
    }
    
    /**
     * Copies the title, soft keys and optional image from sceneTable row nextScene, then prepares
     * per-action state. Any image failure is printed and currentImage keeps its previous value.
     */
    public static void loadScene(int nextScene) {
        short[] config = sceneTable[nextScene];
        short action = config[0];
        // Scene 9 always gets title id 9 whatever column 1 holds.
        overlayTop = nextScene == SCENE_9 ? 9 : (int)config[1];
        leftSoftKeyIcon = config[2];
        rightSoftKeyIcon = config[3];

        if ( config[4] != -1) {
            try {
                currentImage = Image.createImage(BundleManager.rewriteResource2("/" + config[4] + ".png"));
            } catch (Exception e){
                e.printStackTrace();
            }
        } else {
            currentImage = null;
        }

        switch(action){
            case ACTION_QUIT_OR_NONE:
                selectedIndex = 0;
                // A zero start time makes updateScene load the first slide on the very next frame.
                slideStartTime = 0;
                break;
            case ACTION_NONE:
                    // In the loading scene, selectedIndex counts loading steps rather than a menu
                    // choice.
                    selectedIndex = 0;

                    try {
                        currentImage = Image.createImage(BundleManager.rewriteResource2("/splash.png"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                break;
            case ACTION_BACK:
                    // Scenes 8 and 16 signal completion through onLoadComplete. Other ACTION_BACK
                    // scenes call onExit when exitFlag is set and otherwise restore progress.
                    if (nextScene == SCENE_8 || nextScene == SCENE_16){
                        instance.onLoadComplete();
                    } else if (isExitFlag()){
                        instance.onExit();
                    } else {
                        loadProgress();
                    }
                break;
            case ACTION_ZERO:
                {
                    contentTop = BAR_HEIGHT;
                    if ( currentImage != null ) {
                        contentTop += currentImage.getHeight();
                    }

                    selectedIndex = 0;
                    scrollOffset = 0;


                    // The language list builds pairs whose text and target are both -10 - k for
                    // language k. Three languages give (-10,-10), (-11,-11), (-12,-12). The
                    // targets go unused, because handleInput handles scene 10 by index.
                    if ( config[8] == -1) {
                        itemLevels = new int[TextRenderer.getLanguageCount() * 2];
                        for (int i = 0; i < itemLevels.length; i++){
                            itemLevels[i] = -10 - i / 2;
                        }
                    } else {
                        itemLevels = menuItems[config[8]];
                        // On the main menu, a save record or exitFlag switches to the next row,
                        // which has one extra pair in front.
                        if (( recordExists(SAVE_RECORD_NAME) || isExitFlag() ) && nextScene == SCENE_0){
                            itemLevels = menuItems[config[8] + 1];
                        }

                    }
                    itemCount = itemLevels.length / 2;
                    // Rows fit in the height left below contentTop and above the bottom bar. For
                    // example, height 320 with no image gives (320 - 20 - 20) / 23 = 12 rows, so 5
                    // items all show.
                    visibleItems = Math.min(itemCount, (screenHeight - BAR_HEIGHT - contentTop) / (BAR_HEIGHT +3));
                    // Centers the block of rows between the header and the screen middle.
                    // Continuing the example: 160 + 10 - 115 / 2 = 113.
                    contentTop = screenHeight / 2 + contentTop / 2 - (visibleItems * (BAR_HEIGHT + 3)) / 2;

                    break;
                }
            case SCENE_2:
                {
                    textBytes = TextRenderer.getText(config[7], TextRenderer.language);
                    // The level-complete page appends the level and total scores and the number
                    // (currentLevel + 2) and title of the next level, then saves progress.
                    if (nextScene == SCENE_14){
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.getText(41, TextRenderer.language), (byte)-1);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.encode(String.valueOf(Stats.levelScore)), (byte)-1);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.getText(42, TextRenderer.language), (byte)-2);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.encode(String.valueOf(Stats.totalScore)), (byte)-1);
                        if ((LevelData.levelStatus[currentLevel + 1] == 2) || (LevelData.levelStatus[currentLevel + 1] == 2) ){
                            textBytes = TextRenderer.appendText(textBytes, TextRenderer.encode(""), (byte)-2);
                            textBytes = TextRenderer.appendText(textBytes, TextRenderer.getText(43, TextRenderer.language), (byte)-2);
                        }
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.encode(""), (byte)-2);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.getText(44, TextRenderer.language), (byte)-2);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.encode(String.valueOf(currentLevel + 2)), (byte)-1);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.encode("("), (byte)-2);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.getText(LevelData.levelTitles[currentLevel + 1], TextRenderer.language), (byte)-1);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.encode(")"), (byte)-1);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.getText(8, TextRenderer.language), (byte)-2);
                        saveProgress();
                    }
                    if (nextScene == SCENE_15){
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.getText(41, TextRenderer.language), (byte)-2);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.encode(String.valueOf(Stats.levelScore)), (byte)-1);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.getText(42, TextRenderer.language), (byte)-2);
                        textBytes = TextRenderer.appendText(textBytes, TextRenderer.encode(String.valueOf(Stats.totalScore)), (byte)-1);                        
                    }
                    textScroll = 0;
                    // Lines are wrapped to the full screen width, matching the box that drawScene
                    // gives drawTextBox.
                    textLines = TextRenderer.wrapLines(textBytes, 0, textBytes.length, screenWidth);
                    break;
                }
            default:
                break;
        }
    }

    

    /**
     * Draws the common frame first (title bar when overlayTop is not -1, bottom bar, and the top
     * image for non-negative actions only), then the action-specific content. Negative actions
     * paint their own full screen.
     */
    public static void drawScene(Graphics g){
        g.setClip(0, 0, screenWidth, screenHeight);
        clearScreen(g);

        int offsetX = 0, offsetY = 0, sceneTop;
        sceneTop = BAR_HEIGHT;

        if ( overlayTop != -1) {
            drawTitleBar(g, overlayTop);
        }

        drawBottomBar(g, leftSoftKeyIcon, rightSoftKeyIcon);
        if ( currentImage != null && sceneTable[scene][0] >= ACTION_ZERO) {
            g.setClip(0, 0, screenWidth, screenHeight);
            // Anchor 17 is HCENTER|TOP, just below the title bar.
            g.drawImage(currentImage , screenWidth / 2, sceneTop + 2, 17);
        }


        switch(sceneTable[scene][0]){
            case ACTION_QUIT_OR_NONE:
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0xffffff);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.drawImage(currentImage , screenWidth / 2, screenHeight / 2, 3);
                break;
            case ACTION_NONE:
                    drawBackground(g);
                break;
            case ACTION_ZERO:
                {
                    if (scene == SCENE_10){
                        TextRenderer.drawBytes(g, TextRenderer.encode("^"), (screenWidth / 2) - 5, 25, 0);
                    }
                    for (int i = 0; i < visibleItems; i ++) {
                        // Rows start at x = screenWidth / 20 and are 9/10 of the width wide.
                        // sceneTop equals BAR_HEIGHT here, so the row pitch matches the layout in
                        // loadScene.
                        drawMenuItem(g, screenWidth / 20, contentTop + i * (sceneTop + 3), i + scrollOffset == selectedIndex, (screenWidth * 9) / 10, itemLevels[(i + scrollOffset) * 2]);
                    }
                    if (scene == SCENE_10){
                        TextRenderer.drawBytes(g, TextRenderer.encode("~"), (screenWidth / 2) - 5, screenHeight - 25, 0);
                    }
                    break;
                }
            case SCENE_2:
                // The box starts below the title bar and fills the rest of the screen. drawTextBox
                // returns the scroll position kept for the next frame.
                textScroll = TextRenderer.drawTextBox(g, textBytes, textLines, textScroll, new int[]{offsetX, offsetY + sceneTop, screenWidth, screenHeight - sceneTop}, 5);
                // On screens shorter than 208 px, these text scenes show up and down markers.
                if ((scene == SCENE_14 || scene == SCENE_2 || scene == SCENE_1) && screenHeight < 208) {
                    TextRenderer.drawBytes(g, TextRenderer.encode("^"), (screenWidth / 2) - 5, 20, 0);
                    TextRenderer.drawBytes(g, TextRenderer.encode("~"), (screenWidth / 2) - 5, screenHeight - 25, 0);
                }
                break;
            default:
                break;
        }
    }



    /**
     * Advances the current scene by one frame. The loading and splash branches return without
     * calling handleInput, so keys have no effect there.
     */
    public static void updateScene() throws IOException {
        if ( sceneTable[scene][0] == ACTION_NONE ) {
            // Performs one loading step per frame. Step 0 loads the font, step 1 loads texts and
            // engine data, and steps 2 to maxLevel + 1 call onMenuSelect(step - 2). With maxLevel
            // 5, steps 2 to 6 pass 0 to 4 and step 7 finishes.
            switch (selectedIndex) {
                case 0:
                    TextRenderer.loadFont("f");
                    break;
                case 1:
                    TextRenderer.loadTexts("t");
                    Engine.loadData("ch");
                    break;
                default:
                    if (selectedIndex > maxLevel + 1){
                        // With saved options, the next scene is 3 when sound is on and the main
                        // menu when it is off. Without saved options, the next scene is the
                        // language list.
                        if (recordExists("qlines.save.opt")){
                            loadOptions();
                            if(Game.soundEnabled){
                                changeScene(SCENE_3);
                            } else {
                                changeScene(SCENE_0);
                            }
                        } else {
                            changeScene(SCENE_10);
                        }
                        // Returns before the increment because changeScene has already reset
                        // selectedIndex for the new scene.
                        return;
                    } else {
                        instance.onMenuSelect(selectedIndex - 2);
                    }
                    break;
            }
            selectedIndex++;
            return;
        } else if ( sceneTable[scene][0] == ACTION_QUIT_OR_NONE ) {
            // Slides load after each SLIDE_DELAY: index 0 shows /l0.png immediately, index 1 loads
            // /l1.png three seconds later, and index 2 reloads /l1.png. The frame after that, with
            // index 3, moves to loading scene 4.
            if (selectedIndex <= 2){
                screenWidth = instance.getWidth();
                screenHeight = instance.getHeight();
                long time = System.currentTimeMillis();
                if ( time - slideStartTime > SLIDE_DELAY) {
                    if (selectedIndex != 2)
                        currentImage = Image.createImage(BundleManager.rewriteResource2("/l" + selectedIndex + ".png"));
                    else
                        currentImage = Image.createImage(BundleManager.rewriteResource2("/l1.png"));
                    selectedIndex ++;
                    slideStartTime= time;
                }
            } else {
                changeScene(SCENE_4);
            }
            return;
        } else if ( sceneTable[scene][0] == ACTION_ZERO ) {
            if (keyStates[keyUp]) {
                keyStates[keyUp]= false;
                // Moving up past the top of the window scrolls it. From the first item, the cursor
                // wraps to the last item with the window at the bottom; for example, 8 items with
                // 5 visible gives selectedIndex 7 and scrollOffset 3.
                if (selectedIndex <= scrollOffset) {
                    if (scrollOffset > 0) {
                        scrollOffset--;
                        selectedIndex--;
                    } else {
                        selectedIndex= itemCount - 1;
                        scrollOffset = Math.max(itemCount - visibleItems, 0);
                    }
                } else {
                    selectedIndex--;
                }
            } else if (keyStates[keyDown]) {
                keyStates[keyDown]= false;
                // Moving down mirrors the up case: it moves within the window, scrolls at its
                // bottom edge, and wraps to item 0 with the window reset from the last item.
                if (selectedIndex < (scrollOffset + visibleItems) - 1) {
                    if (selectedIndex < itemCount - 1) {
                        selectedIndex++;
                    } else {
                        selectedIndex= 0;
                    }
                } else {
                    if (scrollOffset < itemCount - visibleItems) {
                        scrollOffset++;
                        selectedIndex++;
                    } else {
                        selectedIndex= 0;
                        scrollOffset= 0;
                    }
                }
            }
        }

        handleInput();
    }

    public static void handleInput(){
        // The right soft key in scene 3 turns sound off. Elsewhere it follows column 5 of
        // sceneTable. In the scene 3 branch, changeScene's clearKeys clears the flag.
        if (keyStates[keySoftRight]){
            if (scene == SCENE_3){
                Game.soundEnabled = false;
                SoundManager.stopPlayback();
                changeScene(SCENE_0);
                return;
            }
            keyStates[keySoftRight] = false;
            changeScene(sceneTable[scene][5]);
            return;
        } else if (keyStates[keySoftLeft] || keyStates[keyFire]){
            keyStates[keyFire] = false;
            keyStates[keySoftLeft] = false;
            if (scene == SCENE_3){
                Game.soundEnabled = true;
                SoundManager.playTrack(0);
                lastActivityTime = System.currentTimeMillis();
                changeScene(SCENE_0);
                return;
            }

            // In the language list the selection index becomes the language. After that, the flow
            // goes to the main menu if options were saved before, and otherwise to the sound
            // choice in scene 3.
            if (scene == SCENE_10){
                System.out.println("item " + selectedIndex);
                TextRenderer.language = selectedIndex;
                if (recordExists(SAVE_OPTIONS_NAME)){
                    changeScene(SCENE_0);
                    return;
                }
                changeScene(SCENE_3);
                return;
            }

            if (scene == SCENE_6){
                // Item 0 toggles sound. Any other item opens the language list. Options are saved
                // either way.
                if (selectedIndex == 0){
                    Game.soundEnabled = !Game.soundEnabled;
                    if (Game.soundEnabled){
                        SoundManager.playTrack(0);
                        lastActivityTime = System.currentTimeMillis();
                    } else {
                        SoundManager.stopPlayback();
                    }
                } else {
                    changeScene(SCENE_10);
                }
                saveOptions();
                return;
            }

            if (scene == SCENE_7){
                try {
                    ready = false;
                    MainMidlet.instance.destroyApp(true);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // After switching to scene 8, the lookup below reads row 8, whose column 6 is -1, so
            // the second changeScene does not move again.
            if (scene == SCENE_14){
                changeScene(SCENE_8);
            }
            int nextScene = sceneTable[scene][6];
            // Menus take their target from the odd slot of the selected pair; other scenes use
            // column 6.
            if (sceneTable[scene][0] == ACTION_ZERO)
                nextScene = itemLevels[selectedIndex * 2 + 1];
            changeScene(nextScene);
            return;
        }
    }



    public void drawOverlay(Graphics g){
        
    }
    
    /**
     * Adds 2 to the level count, so setMaxLevel(3) gives maxLevel 5: seven loading steps and a
     * progress denominator of 7.
     */
    public static void setMaxLevel(int levels){
        maxLevel = levels + 2;
    }
    
    public static final String SAVE_RECORD_NAME = "qlines.save";
    public static final String SAVE_OPTIONS_NAME = "qlines.save.opt";
        
    /**
     * Reads the two ints in the order saveProgress writes them. If the record is missing,
     * openRecord returns null and the resulting exception is printed, leaving currentLevel and
     * hasSave unchanged.
     */
    public static void loadProgress(){
        DataInputStream openRecord = openRecord(SAVE_RECORD_NAME);
        try {
            currentLevel = openRecord.readInt();
            hasSave = true;
            Stats.totalScore = openRecord.readInt();
            openRecord.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes currentLevel then totalScore into record 1 of SAVE_RECORD_NAME; loadProgress
     * depends on this order.
     */
    public static void saveProgress() {
        ByteArrayOutputStream byteOtputStream = new ByteArrayOutputStream();
        DataOutputStream dataOtputStream = new DataOutputStream(byteOtputStream);
        try {
            dataOtputStream.writeInt(currentLevel);
            dataOtputStream.writeInt(Stats.totalScore);
            writeRecord(byteOtputStream, SAVE_RECORD_NAME);
            dataOtputStream.close();
            byteOtputStream.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * The read order (sound, extraOption, language byte) must match saveOptions. Only the low 8
     * bits of the language are stored.
     */
    public static void loadOptions(){
        DataInputStream openRecord = openRecord(SAVE_OPTIONS_NAME);
        try {
            Game.soundEnabled = openRecord.readBoolean();
            Game.extraOption = openRecord.readBoolean();
            TextRenderer.language = openRecord.readByte();
            openRecord.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void saveOptions() {
        ByteArrayOutputStream byteOtputStream = new ByteArrayOutputStream();
        DataOutputStream dataOtputStream = new DataOutputStream(byteOtputStream);
        try {
            dataOtputStream.writeBoolean(Game.soundEnabled);
            dataOtputStream.writeBoolean(Game.extraOption);
            dataOtputStream.writeByte(TextRenderer.language);
            writeRecord(byteOtputStream, SAVE_OPTIONS_NAME);
            dataOtputStream.close();
            byteOtputStream.close();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Reads only record 1, closes the store before returning, and gives null on any failure,
     * including a store that does not exist, because it is opened without creating it.
     */
    private static final DataInputStream openRecord(String recordName) {
        RecordStore recordStore = null;
        try {
            recordStore = BundleManager.rewriteOpenRecordStore2(recordName, false);
            byte[] recordData = recordStore.getRecord(1);
            recordStore.closeRecordStore();
            return new DataInputStream(new ByteArrayInputStream(recordData));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Opens without creating, so any exception, including a missing store, yields false.
     */
    public static final boolean recordExists(String recordName) {
        try {
            BundleManager.rewriteOpenRecordStore2(recordName, false).closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Creates the store if needed. setRecord(1) fails on an empty store, so the fallback addRecord
     * supplies the first record, which RMS numbers 1. Returns false if opening, adding or closing
     * throws.
     */
    public static boolean writeRecord(ByteArrayOutputStream outputStream, String recordName) {
        boolean result = false;
        try {
            RecordStore openRecordStore = BundleManager.rewriteOpenRecordStore2(recordName, true);
            try {
                openRecordStore.setRecord(1, outputStream.toByteArray(), 0, outputStream.size());
            } catch (Exception e) {
                openRecordStore.addRecord(outputStream.toByteArray(), 0, outputStream.size());
                e.printStackTrace();
            } finally {
                openRecordStore.closeRecordStore();
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True only when the resource, after BundleManager rewrites its name, opens as a non-null
     * stream.
     */
    public static boolean resourceExists(String resourceName) {
        boolean result = false;
        try {
            InputStream is = MainMidlet.instance.getClass().getResourceAsStream(BundleManager.rewriteResource2(resourceName));
            if (is != null) {
                result = true;
                is.close();
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Stops playback and, unless the splash or loading screen is showing, returns to the main menu
     * when the canvas is hidden.
     */
    protected void hideNotify(){
        super.hideNotify();
        onHide();
        SoundManager.stopPlayback();
        if (sceneTable[scene][0] != ACTION_NONE && sceneTable[scene][0] != ACTION_QUIT_OR_NONE)
            changeScene(SCENE_0);
    }

    /**
     * Resumes track 0 when the canvas becomes visible with sound enabled.
     */
    protected void showNotify(){
        if (Game.soundEnabled)
            SoundManager.playTrack(0);
    }
    
}
