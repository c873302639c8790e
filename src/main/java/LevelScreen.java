/*
 * Builds and runs one stage of a vertically scrolling game. The constructor turns the level's type
 * into a tile mode, fills two per-row wall tile arrays, then fills one shared sprite array with
 * markers, items, goal items and wall objects, using tempIndex as the running next free slot, so
 * generateTerrain, spawnItems and spawnWallObjects must run in that order. Each frame, render
 * first handles a pending level change, then checks the goal, draws background, walls, sprites,
 * floor, player and HUD, and advances the jump tick timer. checkSpriteCollisions and
 * checkEnemyHits are public and not called here; they compare the player's position with sprite
 * bases and change score, collected, jump timer and player state. The static fields levelIndex,
 * score, totalScore, levelEnded and gameMode carry state between calls and are acted on by the
 * next render.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Main gameplay screen. Owns level generation, per-frame rendering, and
 * collision handling for the active stage.
 */
public final class LevelScreen {
    // --- Sizing ---
    private int rowCount = 80;                      // track segments (rows of terrain tiles)
    /**
     * Length of the sprites array; render and checkSpriteCollisions scan every one of these slots
     * and skip null entries, so unused slots cost a null test per frame.
     */
    private int maxSprites = 1500;
    /**
     * spawnItems places one marker per section for types 0 and 1; with screen height 208 the track
     * length is 80*70-208-70 = 5322, giving 5322/360 = 14 markers.
     */
    private static final int SECTION_LENGTH = 360; // vertical spacing between marker sprites (pixels)
    /**
     * Length of the enemies array; in the falling-enemy setup the first enemyCount-1 slots get
     * hazard kinds and the last slot gets a kind-23 sprite.
     */
    private int enemyCount = 6;

    /**
     * The constructor overwrites this with the level's type plus one, and render sets 1 or 2 for
     * types 0 and 1 and levelType-1 for types 2 and 3, so a value from setGameMode lasts only
     * until one of those runs.
     */
    private static int gameMode = 0;   // 1 or 2: selects tile set and colours
    /** Current level index. */
    public static int levelIndex = 0;
    /**
     * Grows by the finished level's score in render just before score is reset for the next level.
     */
    public static int totalScore = 0;

    // --- Terrain tile data ---
    private int[] topTileIds = new int[4];
    /**
     * Four tile ids per mode; generateTerrain picks index tempIndex/5 with tempIndex in 0..19, so
     * each index has 5 of the 20 values, and spawnWallObjects treats indexes 2 and 3 as special.
     */
    private int[] bottomTileIds = new int[4];
    /**
     * Indexed by row counted upward from the bottom of the track; row i is drawn with its top at
     * screenHeight-(i+1)*ROW_HEIGHT-20 before the camera offset is added.
     */
    private int[] topRow = new int[rowCount];   // left wall tile per row
    private int[] bottomRow = new int[rowCount]; // right wall tile per row
    /**
     * Only slots 0 and 2 of both pillar arrays are assigned; render draws slot 0 as the lower
     * pillar piece and slot 2 as the upper piece, alternating A and B by column.
     */
    private int[] pillarTileA = new int[3]; // pillar decoration tiles, even columns
    private int[] pillarTileB = new int[3]; // pillar decoration tiles, odd columns
    /**
     * Set to 30 by a mode-1 action jump; while positive, render draws a band whose height is
     * shakeTimer+5, lifts the upper pillar pieces by the same amount, and subtracts one per frame,
     * so the effect lasts 30 frames.
     */
    private int shakeTimer = 0;             // remaining overlay ticks (counts down to 0)

    // --- Entities ---
    public Sprite[] sprites = new Sprite[maxSprites];  // collectible/obstacle sprites for current level
    /**
     * Created only in render's type 2 and 3 branch; render moves and draws them only while the
     * player's state is 0.
     */
    private Sprite[] enemies = new Sprite[enemyCount]; // falling enemies used in environment types 2 and 3
    public Runner player;

    /**
     * Converts a row index to a y position for walls and wall sprites, and sets the track length
     * through getTrackLength.
     */
    private int ROW_HEIGHT = 70;                  // vertical spacing between obstacle rows
    /**
     * Reassigned at the start of each render from edgeMargin1 or edgeMargin2 by mode, and
     * subtracted from the level width to place the right wall; laneWidth reads its initial 37 at
     * construction.
     */
    private int edgeMargin = 37;                    // horizontal margin from screen edge
    private int edgeMargin1 = 37;                   // margin for mode 1
    private int edgeMargin2 = 48;                   // margin for mode 2

    // --- Camera ---
    private int cameraX; // horizontal scroll offset
    /**
     * Added to every drawn y, so a larger value moves the scene down and shows higher rows; render
     * derives the first visible row as cameraY/ROW_HEIGHT.
     */
    private int cameraY; // vertical scroll offset

    /**
     * Every width calculation takes the larger of this and the screen width, so screens narrower
     * than 176 still lay out a 176-pixel level.
     */
    private int maxWidth = 176;    // minimum level width
    /**
     * Counted down in render only while the player is grounded; at 0 render makes the player jump
     * and sets -1 so the jump fires once, until a kind-21 pickup rearms it to 100.
     */
    private int landBuffer = 100;  // grounded ticks before the automatic jump
    /**
     * Added to by both collision methods and reset to 0 only when render advances to another
     * level; render compares it with the goal for goal type 0.
     */
    public static int score = 0;
    private int collected = 0;     // goal items collected this level
    /**
     * Consumed by render's landing check: when set, the landing becomes a jump at full speedLimit
     * and the flag is cleared.
     */
    private int actionPressed = 0; // action key held flag
    /**
     * Render sets this to 1 on each frame where the player's state is non-zero and clears it when
     * the action jump fires.
     */
    private int grounded = 0;      // 1 = player is on ground
    /**
     * Reload value for tickTimer; render calls player.tickJump each time tickTimer reaches 0, so a
     * smaller value means faster jump steps.
     */
    private int tickReset = 10;    // tick timer reset value (screen-size dependent)
    private int tickTimer;
    /**
     * Shared scratch value: a 0..19 random pick in generateTerrain, the next free sprite slot
     * across spawnItems and spawnWallObjects, and a 0..2 random pick in checkSpriteCollisions, so
     * it holds a slot index only during level building.
     */
    private int tempIndex = 0;
    /** Set true to advance to the next level. */
    public static boolean levelEnded = false;

    /**
     * Created without a seed, so terrain, item positions and enemy lanes differ between runs.
     */
    private Random random = new Random();
    /**
     * Both the initial enemy setup and respawnEnemy pick an index into this array uniformly with
     * Math.abs(nextInt()) % length.
     */
    private int[] hazardIds = {32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50}; // sprite kinds for falling enemies
    /**
     * Clip rectangle passed to the sprite and image draw calls; it captures the screen size when
     * the LevelScreen is constructed.
     */
    private int[] screenBounds = {0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight};
    /**
     * Divides the space between two margins into three lanes; with a 240-pixel screen it is
     * (240-74)/3 = 55, and the falling-enemy setup centres lanes 1 to 3 at 28, 83 and 138.
     */
    private int laneWidth = BaseCanvas.screenWidth > 176 ? (BaseCanvas.screenWidth - edgeMargin - edgeMargin) / 3 : (176 - edgeMargin - edgeMargin) / 3; // width of each lane column (3-lane)

    /** Set the game mode before constructing a LevelScreen. */
    public static void setGameMode(int m) { gameMode = m; }
    /** @return max number of sprites for current level. */
    public final int getMaxSprites() { return maxSprites; }
    /** @return effective level width (max of minimum level width and screen width). */
    public final int getMaxWidth() { return maxWidth > BaseCanvas.screenWidth ? maxWidth : BaseCanvas.screenWidth; }
    /** @return true if the player is currently on the ground. */
    public final boolean isOnGround() { return grounded != 0; }
    /** Request the action performed on the next landing. */
    public final void requestAction() { actionPressed = 1; }
    /** Set horizontal camera offset. */
    public final void setCameraX(int x) { cameraX = x; }
    /** Get horizontal camera offset. */
    public final int getCameraX() { return cameraX; }
    /** Set vertical camera offset. */
    public final void setCameraY(int y) { cameraY = y; }
    /** Get vertical camera offset. */
    public final int getCameraY() { return cameraY; }
    /** @return total level height in pixels. */
    public final int getTrackLength() { return topRow.length * ROW_HEIGHT - BaseCanvas.screenHeight - ROW_HEIGHT; }

    /**
     * Builds the first level: generateTerrain must come first because spawnWallObjects reads its
     * rows, and spawnItems must come before spawnWallObjects because it leaves tempIndex at the
     * first free sprite slot.
     */
    public LevelScreen(int level) {
        levelIndex = level;
        // Type 0 gives mode 1 and type 1 gives mode 2, matching the values render assigns for
        // those types on a level change.
        gameMode = LevelData.levelTypes[levelIndex] + 1;
        generateTerrain();
        spawnItems();
        spawnWallObjects();
        player = new Runner(3, BaseCanvas.screenWidth / 2, BaseCanvas.screenHeight / 2);
    }

    /**
     * Fill {@link #topRow} and {@link #bottomRow} with randomised terrain tiles.
     */
    private void generateTerrain() {
        // Tile sets per mode
        if (gameMode == 1) {
            // Mode 1 set; index 2 and index 3 tiles each produce different wall sprites in
            // spawnWallObjects.
            topTileIds = new int[]{3, 4, 1, 2};
            int[] groundBottomTiles = {155, 156, 151, 152};
            bottomTileIds = groundBottomTiles;
        }
        // Any other gameMode leaves both tile arrays as they were.
        if (gameMode == 2) {
            // Mode 2 repeats ids, so a row matches topTileIds[2] when the pick is 1 or 2 and
            // matches topTileIds[3] when it is 0 or 3, giving each special case a half chance per
            // row.
            topTileIds = new int[]{113, 112, 112, 113};
            int[] skyBottomTiles = {153, 154, 154, 153};
            bottomTileIds = skyBottomTiles;
        }

        for (int row = 0; row < rowCount; row++) {
            // Math.abs of the random int taken modulo 20 gives 0..19, and dividing by 5 later maps
            // it to tile index 0..3.
            tempIndex = Math.abs(random.nextInt()) % 20;

            // Force the tile at index 3 when none of the previous rows checked has it
            if (row > 3) {
                // Forces tile 3 when it is absent from the last four top rows. Tile 3 spawns
                // climbable sprites in spawnWallObjects, so this keeps them from being more than
                // four rows apart. The row > 3 guard keeps row - 4 at 0 or above.
                if (topRow[row - 1] != topTileIds[3] && topRow[row - 2] != topTileIds[3]
                        && topRow[row - 2] != topTileIds[3] && topRow[row - 3] != topTileIds[3]
                        && topRow[row - 4] != topTileIds[3]) {
                    topRow[row] = topTileIds[3];
                } else {
                    topRow[row] = topTileIds[tempIndex / 5];
                }
            } else {
                topRow[row] = topTileIds[tempIndex / 5];
            }

            tempIndex = Math.abs(random.nextInt()) % 20;

            // The bottom side checks the previous three rows, so for rows above 3 the index-3 tile
            // is never missing for more than three rows in a row, one row tighter than the top
            // side.
            if (row > 3) {
                if (bottomRow[row - 1] != bottomTileIds[3] && bottomRow[row - 2] != bottomTileIds[3]
                        && bottomRow[row - 2] != bottomTileIds[3] && bottomRow[row - 3] != bottomTileIds[3]) {
                    bottomRow[row] = bottomTileIds[3];
                } else {
                    bottomRow[row] = bottomTileIds[tempIndex / 5];
                }
            } else {
                bottomRow[row] = bottomTileIds[tempIndex / 5];
            }
        }
        // Tick interval depends on screen width
        if (BaseCanvas.screenWidth >= 352) {
            tickTimer = 5;
            tickReset = 5;
        } else if (BaseCanvas.screenWidth >= 176) {
            tickTimer = 10;
            tickReset = 10;
        } else {
            tickTimer = 30;
            tickReset = 30;
        }

        // Pillar decoration tiles
        int pillarStart = gameMode == 1 ? 66 : 109;
        // Slot 1 of each pillar array is left at 0; render reads only slots 0 and 2.
        pillarTileA[0] = pillarStart;
        int pillarEnd = gameMode == 1 ? 67 : 110;
        pillarTileA[2] = pillarEnd;
        int pillarBgStart = gameMode == 1 ? 171 : 172;
        pillarTileB[0] = pillarBgStart;
        int pillarBgEnd = gameMode == 1 ? 174 : 173;
        pillarTileB[2] = pillarBgEnd;
    }

    /**
     * Populate the {@link #sprites} array with marker sprites, collectible items
     * and goal items for the current level.
     */
    private void spawnItems() {
        // Types 0 and 1 get one marker per SECTION_LENGTH of track, for example 5322/360 = 14;
        // other types get 300 markers.
        int cnt = LevelData.levelTypes[levelIndex] < 2
                ? getTrackLength() / SECTION_LENGTH : 300;

        for (int i1 = 0; i1 < cnt; i1++) {
            // Markers use kind 23 and velocity -4, sit at the centre of the level width, and start
            // SECTION_LENGTH above the screen bottom, each next one another 360 pixels higher.
            sprites[i1] = new Sprite(23,
                    (BaseCanvas.screenWidth > 176 ? BaseCanvas.screenWidth : 176) / 2,
                    -(i1 + 1) * SECTION_LENGTH + BaseCanvas.screenHeight, -4, 0, 0, false);
            // Records the last written slot; the increment after the loop turns it into the first
            // free slot, and if cnt is 0 the loop leaves tempIndex as it was.
            tempIndex = i1;
        }

        tempIndex++;

        int spawnDelay;
        int spawnStep;
        int stepCount;
        int startIndex;
        int tileIndex;
        int endScore;
        int scoreCount;
        int nextIndex;
        int spawnCount;
        int xPos;

        // Types 2 and 3 get only markers; the item stream and goal items below apply to types 0
        // and 1.
        if (LevelData.levelTypes[levelIndex] == 2 || LevelData.levelTypes[levelIndex] == 3) return;

        // Larger goals give tighter vertical spacing between item steps: a goal of 500000 uses 15
        // pixels, and 1200000 uses 7.
        if (LevelData.goalValues[levelIndex] < 200000) {
            spawnDelay = 20;
        } else if (LevelData.goalValues[levelIndex] < 600000) {
            spawnDelay = 15;
        } else if (LevelData.goalValues[levelIndex] < 1130000) {
            spawnDelay = 9;
        } else {
            spawnDelay = 7;
        }

        int itemCount = 0;
        // One item step per spawnDelay pixels over the track plus one screen; with track length
        // 5322, screen height 208 and spacing 15 that is 5530/15 = 368 steps.
        stepCount = (getTrackLength() + BaseCanvas.screenHeight) / spawnDelay;
        // tileIndex walks the level's table range from firstItems to lastItems inclusive and wraps
        // back to the start.
        startIndex = tileIndex = LevelData.firstItems[levelIndex];
        endScore = LevelData.lastItems[levelIndex];
        int pickupCounter = 0;

        int j;
        for (j = tempIndex; j < tempIndex + stepCount; j++) {
            // Random x from 37 up to screenWidth-38, keeping items clear of both margins; on a
            // 240-pixel screen that is 37..202.
            spawnStep = 37 + Math.abs(random.nextInt()) % (BaseCanvas.screenWidth - 37 - 37);
            // Kind 21 steps place a sprite on every fifth occurrence only; skipped steps leave
            // their slot null but still consume a slot and a y position, so spacing stays even.
            if (GameTables.itemKinds[tileIndex] == 21) {
                // Only every fifth item of kind 21 is placed
                pickupCounter++;
                if (pickupCounter == 5) {
                    pickupCounter = 0;
                    // The level's goal kind is left out of the regular stream; goal items are
                    // placed separately below.
                    if (LevelData.goalItems[levelIndex] != GameTables.itemKinds[tileIndex]) {
                        sprites[j] = new Sprite(GameTables.itemKinds[tileIndex], spawnStep,
                                BaseCanvas.screenHeight / 2 - (j - tempIndex) * spawnDelay, 1, 0, 0, false);
                    }
                }
            } else {
                // Type 0 reads kinds from itemKinds, so the same table position gives different
                // sprites in types 0 and 1.
                if (LevelData.levelTypes[levelIndex] == 0 && LevelData.goalItems[levelIndex] != GameTables.itemKinds[tileIndex]) {
                    sprites[j] = new Sprite(GameTables.itemKinds[tileIndex], spawnStep,
                            BaseCanvas.screenHeight / 2 - (j - tempIndex) * spawnDelay, 1, 0, 0, false);
                }
                // Environment 1 takes its item kinds from mode2ItemKinds instead of itemKinds, at
                // the same table position.
                if (LevelData.levelTypes[levelIndex] == 1 && LevelData.goalItems[levelIndex] != GameTables.mode2ItemKinds[tileIndex]) {
                    sprites[j] = new Sprite(GameTables.mode2ItemKinds[tileIndex], spawnStep,
                            BaseCanvas.screenHeight / 2 - (j - tempIndex) * spawnDelay, 1, 0, 0, false);
                }
            }
            // Sums the table score of every step, including steps whose sprite was skipped, and
            // the total decides whether more items are needed below.
            if (LevelData.goalTypes[levelIndex] == 0) {
                itemCount += GameTables.itemScores[tileIndex];
            }
            if (tileIndex + 1 > endScore) {
                tileIndex = startIndex;
            } else {
                tileIndex++;
            }
        }

        // j is one past the last stream slot, so tempIndex again points at the first free slot.
        tempIndex = j;

        // When the stream's total does not reach the goal, extra lastItems sprites are stacked at
        // the top of the track until the running sum reaches it; for example a total of 900 toward
        // a goal of 1000 with 40 per item adds three sprites (940, 980, 1020).
        if (LevelData.goalTypes[levelIndex] == 0 && itemCount <= LevelData.goalValues[levelIndex]) {
            scoreCount = itemCount;
            while (scoreCount < LevelData.goalValues[levelIndex]) {
                if (LevelData.levelTypes[levelIndex] == 0) {
                    sprites[tempIndex] = new Sprite(GameTables.itemKinds[LevelData.lastItems[levelIndex]], 0,
                            BaseCanvas.screenHeight - getTrackLength(), 1, 0, 0, false);
                }
                if (LevelData.levelTypes[levelIndex] == 1) {
                    sprites[tempIndex] = new Sprite(GameTables.mode2ItemKinds[LevelData.lastItems[levelIndex]], 0,
                            BaseCanvas.screenHeight - getTrackLength(), 1, 0, 0, false);
                }
                scoreCount += GameTables.itemScores[LevelData.lastItems[levelIndex]];
                tempIndex++;
            }
        }

        // For goal type 1 the goal value is an item count, and the items are spaced evenly from
        // the top of the track downward; with track length 5322, screen height 208 and a goal of 3
        // the gap is 1774 and the y values are -5114, -3340 and -1566.
        if (LevelData.goalTypes[levelIndex] == 1) {
            spawnCount = getTrackLength() / LevelData.goalValues[levelIndex];
            for (nextIndex = 0; nextIndex < LevelData.goalValues[levelIndex]; nextIndex++) {
                xPos = 37 + Math.abs(random.nextInt()) % (BaseCanvas.screenWidth - 37 - 37);
                sprites[tempIndex] = new Sprite(LevelData.goalItems[levelIndex], xPos,
                        BaseCanvas.screenHeight - getTrackLength() + nextIndex * spawnCount, 1, 0, 0, false);
                tempIndex++;
            }
        }
    }

    /**
     * Walks the rows and places wall sprites at screenHeight-(i+1)*ROW_HEIGHT+33 from the row
     * tiles, skipping row 0. The velocity given to each sprite selects which test in
     * checkSpriteCollisions it meets: 0 for bounce objects, -1 for hit-checked objects and -2 for
     * stoppers. Right-wall sprites are built with true as the last argument and placed relative to
     * the wider of maxWidth and the screen.
     */
    private void spawnWallObjects() {
        boolean leftEnemy = false;
        boolean rightEnemy = false;

        for (int i = 0; i < rowCount; i++) {
            // On even rows with the top index-2 tile, mode 1 alternates between kind 24 with
            // velocity -2 and kind 27 with velocity 0, starting with kind 24 because leftEnemy
            // starts false; mode 2 places kind 26 each time.
            if (topRow[i] == topTileIds[2] && i % 2 == 0 && i != 0) {
                if (gameMode == 1) {
                    if (leftEnemy) {
                        sprites[tempIndex] = new Sprite(27, 20,
                                BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, 0, 1, 94, false);
                    } else {
                        sprites[tempIndex] = new Sprite(24, 35,
                                BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, -2, 0, 0, false);
                    }
                }
                if (gameMode == 2) {
                    sprites[tempIndex] = new Sprite(26, 20,
                            BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, 0, 1, 91, false);
                }
                leftEnemy = !leftEnemy;
                tempIndex++;
            }

            // The right side is skipped when the same row already matched the top index-2 tile, so
            // no row gets objects on both walls from these two checks.
            if (bottomRow[i] == bottomTileIds[2] && topRow[i] != topTileIds[2] && i % 2 == 0 && i != 0) {
                if (gameMode == 1) {
                    if (rightEnemy) {
                        // 20 pixels in from the right edge of the wider of maxWidth and the screen
                        // width; the stopper variant below sits 52 pixels in.
                        int xPositionRight = maxWidth > BaseCanvas.screenWidth ? maxWidth - 20 : BaseCanvas.screenWidth - 20;
                        sprites[tempIndex] = new Sprite(34, xPositionRight,
                                BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, 0, 1, 114, true);
                    } else {
                        int xPos = maxWidth > BaseCanvas.screenWidth ? maxWidth - 52 : BaseCanvas.screenWidth - 52;
                        sprites[tempIndex] = new Sprite(170, xPos,
                                BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, -2, 0, 0, true);
                    }
                }
                if (gameMode == 2) {
                    int xPositionBottom = maxWidth > BaseCanvas.screenWidth ? maxWidth - 20 : BaseCanvas.screenWidth - 20;
                    sprites[tempIndex] = new Sprite(33, xPositionBottom,
                            BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, 0, 1, 111, true);
                }
                rightEnemy = !rightEnemy;
                tempIndex++;
            }

            // Every row with the top index-3 tile gets a velocity -1 sprite for type 0, but only
            // even rows do for type 1.
            if (topRow[i] == topTileIds[3] && i != 0) {
                if (LevelData.levelTypes[levelIndex] == 0) {
                    sprites[tempIndex] = new Sprite(29, 45,
                            BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, -1, 1, 98, false);
                    tempIndex++;
                }
                if (LevelData.levelTypes[levelIndex] == 1 && i % 2 == 0) {
                    sprites[tempIndex] = new Sprite(29, 45,
                            BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, -1, 1, 98, false);
                    tempIndex++;
                }
            }

            // Types 0 and 1 place the same right-wall velocity -1 sprite, 45 pixels in from the
            // right edge; other types get none.
            if (bottomRow[i] == bottomTileIds[3] && i != 0) {
                if (LevelData.levelTypes[levelIndex] == 0) {
                    int xPosBottom = maxWidth > BaseCanvas.screenWidth ? maxWidth - 45 : BaseCanvas.screenWidth - 45;
                    sprites[tempIndex] = new Sprite(35, xPosBottom,
                            BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, -1, 1, 115, true);
                    tempIndex++;
                }
                if (LevelData.levelTypes[levelIndex] == 1) {
                    int xPosFinal = maxWidth > BaseCanvas.screenWidth ? maxWidth - 45 : BaseCanvas.screenWidth - 45;
                    sprites[tempIndex] = new Sprite(35, xPosFinal,
                            BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, -1, 1, 115, true);
                    tempIndex++;
                }
            }

            // Even rows with no special tile on either wall get a kind-24 stopper at x 60.
            if (topRow[i] != topTileIds[2] && topRow[i] != topTileIds[3]
                    && bottomRow[i] != bottomTileIds[2] && bottomRow[i] != bottomTileIds[3]
                    && i % 2 == 0 && i != 0) {
                sprites[tempIndex] = new Sprite(24, 60,
                        BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT + 33, -2, 1, 0, false);
                tempIndex++;
            }
        }
    }

    /** Respawn an enemy at a random position on screen. */
    private void respawnEnemy(int index) {
        // Chooses a random hazard kind and an x from 37 up to 37 plus the wider width minus 75; on
        // a 240-pixel screen, x runs 37..202.
        int kindIndex = Math.abs(random.nextInt()) % hazardIds.length;
        int maxEnemyX = BaseCanvas.screenWidth > maxWidth - 1 ? BaseCanvas.screenWidth - 74 : maxWidth - 74;
        int enemyX = Math.abs(random.nextInt()) % maxEnemyX;
        // A kind-23 sprite keeps its kind on respawn, so checkEnemyHits can still end the level
        // through it.
        if (enemies[index].getKind() != 23) enemies[index].setKind(hazardIds[kindIndex]);
        enemies[index].setBase(enemyX + 37, enemies[index].getCurrentY());
    }

    /** Render the full level screen including terrain, entities, and HUD. */
    public final void render(Graphics g) {
        // Chosen per frame because gameMode can change during a level transition earlier in this
        // call.
        edgeMargin = gameMode == 1 ? edgeMargin1 : edgeMargin2;

        // --- Level transition ---
        if (BaseCanvas.resumed != true) BaseCanvas.resumed = true;
        // A level change runs when levelEnded was set on an earlier frame or a save is pending;
        // with a save, levelIndex is restored from savedLevel and then advanced by the same path.
        if (levelEnded || BaseCanvas.hasSave) {
            levelEnded = false;
            if (BaseCanvas.hasSave) {
                levelIndex = BaseCanvas.savedLevel;
                BaseCanvas.hasSave = false;
            }
            cameraY = 0;
            cameraX = 0;
            player.setPosition(BaseCanvas.screenWidth / 2, BaseCanvas.screenHeight / 2);

            // Advances only when the next index is below levelCount-1; with levelCount 20, index
            // 17 moves to 18, while index 18 goes to screen 15 instead.
            if (levelIndex + 1 < LevelData.levelCount - 1) {
                totalScore += score;
                BaseCanvas.savedLevel = levelIndex;
                // savedLevel holds the level just finished, set before levelIndex is incremented.
                BaseCanvas.setScreen(14);
                // Advance to next level
                levelIndex++;
                BaseCanvas.resumed = true;
                player.setMode(1);
                player.setJumpTimer(0);
                player.resetVelocity(0);
                player.gravityDelay = 5;
                this.player = null;
                // The new Runner starts at the screen centre with its speed limit reset to the
                // base value.
                this.player = new Runner(3, BaseCanvas.screenWidth / 2, BaseCanvas.screenHeight / 2);
                this.player.speedLimit = this.player.baseSpeedLimit;
                collected = score = 0;
                // Clears every slot so the new level's spawns start from an empty array and no
                // sprite from the previous level is drawn or tested.
                for (int tick = 0; tick < maxSprites; ++tick) {
                    sprites[tick] = null;
                }
                // Types 0 and 1 rebuild the level in the same order as the constructor, with the
                // mode set directly.
                switch (LevelData.levelTypes[levelIndex]) {
                case 0:
                    gameMode = 1;
                    generateTerrain();
                    spawnItems();
                    spawnWallObjects();
                    break;

                case 1:
                    gameMode = 2;
                    generateTerrain();
                    spawnItems();
                    spawnWallObjects();
                    break;

                case 2:
                case 3:
                    // Falling-enemy mode — special initialization
                    gameMode = LevelData.levelTypes[levelIndex] - 1;
                    player.setMode(2);
                    player.setJumpTimer(0);
                    player.resetVelocity(0);
                    player.setPosition(BaseCanvas.screenWidth / 2, BaseCanvas.screenHeight);
                    player.gravityDelay = 2;
                    player.setState(0);
                    player.speedLimit = 3;
                    player.gravityDelay = 2;

                    int wallInit;
                    // Places enemyCount-1 hazards in random lanes 1 to 3, stacked 70 pixels apart
                    // from y 0 upward.
                    for (wallInit = 0; wallInit < enemyCount - 1; ++wallInit) {
                        int kindIndex = Math.abs(random.nextInt()) % hazardIds.length;
                        int lane = Math.abs(random.nextInt()) % 3 + 1;

                        enemies[wallInit] = new Sprite(hazardIds[kindIndex],
                                lane * laneWidth - laneWidth / 2,
                                0 - wallInit * 70, 2, 0, 0, false);
                    }

                    // wallInit is reused here as a random x offset; adding 37 puts the kind-23
                    // sprite between the left margin and screenWidth-38.
                    wallInit = Math.abs(random.nextInt()) % (BaseCanvas.screenWidth - 74);
                    enemies[enemies.length - 1] = new Sprite(23,
                        wallInit + 37, 0 - enemies.length, -4, 0, 0, false);
                    // spawnItems returns after the markers for these types, and spawnWallObjects
                    // is not called, so this level has no wall objects.
                    generateTerrain();
                    spawnItems();
                    break;

                default:
                    break;
                }
            } else {
                // No further level: screen 15 is shown and resumed is cleared.
                BaseCanvas.setScreen(15);
                BaseCanvas.resumed = false;
            }
        }

        // --- Level completion check ---
        switch (LevelData.goalTypes[levelIndex]) {
        case 0:
            // Setting the flag here only requests the change; the transition block above runs it
            // on the next render.
            if (score >= LevelData.goalValues[levelIndex]) levelEnded = true;
            break;

        case 1:
            if (collected >= LevelData.goalValues[levelIndex]) levelEnded = true;
            break;

        default:
            break;
        }

        int wallColumn;

        // --- Background fill ---
        if (gameMode == 1) {
            // Background colour depends only on the mode.
            g.setColor(14179153);
            g.fillRect(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
        } else {
            g.setColor(6720640);
            g.fillRect(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
        }

        // --- Repeating pillar decoration ---
        wallColumn = BaseCanvas.screenWidth;
        // Pillar columns are spaced by mode and one more is drawn than fits; on a 240-pixel screen
        // in mode 1, 240/148 = 1 gives columns at x 30 and 178 plus cameraX.
        int wallSpacing = gameMode == 1 ? 148 : 111;
        int screenWalls = wallColumn / wallSpacing;

        for (int i = 0; i <= screenWalls; ++i) {
            int tile = i % 2 == 0 ? pillarTileA[0] : pillarTileB[0];
            SpriteRenderer.drawSprite(g, tile, cameraX + i * wallSpacing + 30, cameraY + BaseCanvas.screenHeight - 98, 20,
                    screenBounds, false);
            tile = i % 2 == 0 ? pillarTileA[2] : pillarTileB[2];
            SpriteRenderer.drawSprite(g, tile, cameraX + i * wallSpacing + 30,
                    cameraY + BaseCanvas.screenHeight - 98 - (gameMode == 1 ? 220 : 188) - shakeTimer, 20, screenBounds,
                    false);
        }

        // --- Landing overlay ---
        if (shakeTimer > 0) {
            // The band fills the screen width just above the lower pillar pieces and grows upward
            // with shakeTimer, so it shrinks by one pixel each frame.
            g.setColor(12483672);
            g.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
            g.fillRect(cameraX, cameraY + BaseCanvas.screenHeight - 97 - shakeTimer - 5, BaseCanvas.screenWidth, shakeTimer + 5);
            shakeTimer--;
        }

        // --- Terrain: side walls ---
        int startRow = cameraY / ROW_HEIGHT;
        // Starts one row below the first visible row to cover a partly visible tile; endRow adds
        // two rows and is clamped to the array length, so with cameraY 350 and screen height 208
        // rows 4 to 8 are drawn.
        if (startRow > 0) startRow -= 1;
        else startRow = 0;

        int endRow = cameraY / ROW_HEIGHT + BaseCanvas.screenHeight / ROW_HEIGHT + 2 < topRow.length
                ? cameraY / ROW_HEIGHT + BaseCanvas.screenHeight / ROW_HEIGHT + 2 : topRow.length;

        for (int i = startRow; i < endRow; i++) {
            SpriteRenderer.drawSprite(g, topRow[i], cameraX,
                    cameraY + BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT - 20, 20, screenBounds, false);
            // The right wall sits at the wider of maxWidth and the screen width, minus the mode's
            // margin.
            SpriteRenderer.drawSprite(g, bottomRow[i],
                    cameraX + (maxWidth > BaseCanvas.screenWidth ? maxWidth : BaseCanvas.screenWidth) - edgeMargin,
                    cameraY + BaseCanvas.screenHeight - (i + 1) * ROW_HEIGHT - 20, 20, screenBounds, false);
        }

        // --- Sprites ---
        for (int i = 0; i < maxSprites; i++) {
            // A sprite is drawn only when cameraY is within 50 pixels of the range that shows its
            // base y; for base y -1000 and screen height 208 that is cameraY between 950 and 1258.
            if (sprites[i] != null && cameraY < -1 * sprites[i].getBaseY() + BaseCanvas.screenHeight + 50
                    && cameraY > -1 * sprites[i].getBaseY() - 50) {
                sprites[i].render(g, cameraX, cameraY, levelIndex);
            }
        }

        // --- Floor tiles ---
        if (cameraY < BaseCanvas.screenHeight && gameMode == 1) {
            // The floor is drawn only while the camera is within one screen of the start; the
            // count of middle pieces is (width-128)/46+1, which is 3 for a 240-pixel width.
            SpriteRenderer.drawImage(g, 34, cameraX, cameraY + BaseCanvas.screenHeight - 50, 0, new int[]{0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight});
            int floorCount = ((maxWidth > BaseCanvas.screenWidth ? maxWidth : BaseCanvas.screenWidth) - 65 - 63) / 46 + 1;
            for (int i = 0; i < floorCount; i++) {
                SpriteRenderer.drawImage(g, 33, cameraX + 61 + i * 46, cameraY + BaseCanvas.screenHeight - 50, 0, screenBounds);
            }
            SpriteRenderer.drawImage(g, 35,
                    cameraX + (maxWidth > BaseCanvas.screenWidth ? maxWidth : BaseCanvas.screenWidth) - 70, cameraY + BaseCanvas.screenHeight - 50, 0,
                    new int[]{0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight});
        }
        
        if (cameraY < BaseCanvas.screenHeight && gameMode == 2) {
            SpriteRenderer.drawImage(g, 37, cameraX, cameraY + BaseCanvas.screenHeight - 33, 0, new int[]{0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight});
            // Mode 2 uses the same piece count as mode 1 but spaces pieces 56 pixels apart.
            int floorCount = ((maxWidth > BaseCanvas.screenWidth ? maxWidth : BaseCanvas.screenWidth) - 65 - 63) / 46 + 1;
            for (int i = 0; i < floorCount; i++) {
                SpriteRenderer.drawImage(g, 36, cameraX + 60 + i * 56, cameraY + BaseCanvas.screenHeight - 33, 0, screenBounds);
            }
            SpriteRenderer.drawImage(g, 38,
                    cameraX + (maxWidth > BaseCanvas.screenWidth ? maxWidth : BaseCanvas.screenWidth) - 70, cameraY + BaseCanvas.screenHeight - 33, 0,
                    new int[]{0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight});
            SpriteRenderer.drawImage(g, 23, cameraX + 37, cameraY + BaseCanvas.screenHeight - 134, 0,
                    new int[]{0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight});
        }

        // --- Player ---
        SpriteRenderer.drawAnimation(g, 0, player.getPosX() + cameraX, cameraY + BaseCanvas.screenHeight - 2, 0, false, screenBounds);

        // For any non-zero state the player counts as grounded; the inner test, in effect, needs a
        // negative jumpTimer and posY more than 20 pixels below the camera's top, for example posY
        // above 188 with cameraY 0 and screen height 208.
        if (player.getState() != 0) {
            grounded = 1;
            if (player.getPosY() + 150 > cameraY + BaseCanvas.screenHeight && player.getJumpTimer() < 0
                    && player.getPosY() + 20 > cameraY + BaseCanvas.screenHeight) {
                // A pending action turns the landing into a full jump at speedLimit and, in mode
                // 1, starts the 30-frame overlay; otherwise jumpTimer is set to 1.
                if (actionPressed == 1) {
                    SpriteRenderer.drawAnimation(g, 1, player.getPosX() + cameraX, cameraY + BaseCanvas.screenHeight - 2, 0, false, screenBounds);
                    grounded = 0;
                    actionPressed = 0;
                    player.setJumpTimer(player.speedLimit);
                    player.setAnimFrame(0);
                    if (gameMode == 1) shakeTimer = 30;
                } else {
                    player.setJumpTimer(1);
                    player.setAnimFrame(0);
                }
            }
        } else if (player.getState() != 0) {
            SpriteRenderer.drawAnimation(g, 1, player.getPosX() + cameraX, cameraY + BaseCanvas.screenHeight, 0, false, screenBounds);
        }

        // --- Score display ---
        if (BaseCanvas.screenWidth > 128) {
            if (LevelData.goalTypes[levelIndex] == 0) {
                TextRenderer.drawText(g, TextRenderer.toGlyphs(score + "/" + LevelData.goalValues[levelIndex]),
                        BaseCanvas.screenWidth - 120, 0, 0);
            } else if (LevelData.goalTypes[levelIndex] == 1) {
                SpriteRenderer.drawSprite(g, LevelData.goalItems[levelIndex], BaseCanvas.screenWidth - 60, 0, 20, screenBounds, false);
                TextRenderer.drawText(g,
                        TextRenderer.toGlyphs(collected + "/" + LevelData.goalValues[levelIndex]),
                        BaseCanvas.screenWidth - (levelIndex == 18 ? 25 : 40), 0, 0);
            } else if (LevelData.goalTypes[levelIndex] == 2 || LevelData.goalTypes[levelIndex] == 3) {
                TextRenderer.drawText(g, TextRenderer.toGlyphs(String.valueOf(score)), BaseCanvas.screenWidth - 40, 0, 0);
            }
        } else {
            if (LevelData.goalTypes[levelIndex] == 0) {
                TextRenderer.drawText(g,
                        TextRenderer.toGlyphs(score / 1000 + "k/" + LevelData.goalValues[levelIndex] / 1000 + "k"),
                        BaseCanvas.screenWidth - 73, 0, 0);
            } else if (LevelData.goalTypes[levelIndex] == 1) {
                SpriteRenderer.drawSprite(g, LevelData.goalItems[levelIndex], BaseCanvas.screenWidth - 60, 0, 20, screenBounds, false);
                TextRenderer.drawText(g,
                        TextRenderer.toGlyphs(collected + "/" + LevelData.goalValues[levelIndex]),
                        BaseCanvas.screenWidth - (levelIndex == 18 ? 25 : 40), 0, 0);
            } else if (LevelData.goalTypes[levelIndex] == 2 || LevelData.goalTypes[levelIndex] == 3) {
                TextRenderer.drawText(g, TextRenderer.toGlyphs(String.valueOf(score)), BaseCanvas.screenWidth - 40, 0, 0);
            }
        }

        // --- Altitude display ---
        if (LevelData.levelTypes[levelIndex] == 0 || LevelData.levelTypes[levelIndex] == 1) {
            // The number shown is the height above the floor, screenHeight minus posY minus 20;
            // with screen height 208 and posY 100 it reads 88.
            TextRenderer.drawText(g, TextRenderer.toGlyphs("1"), 0, 0, 0);
            TextRenderer.drawText(g, TextRenderer.toGlyphs("^"), 0, 0, 0);
            if (-1 * (player.getPosY() - BaseCanvas.screenHeight) - 20 > 0) {
                // Levels whose goal is one collected item show the distance still to go, posY plus
                // track length minus screen height; with track length 5322 and posY 100 that is
                // 5214.
                if (LevelData.goalTypes[levelIndex] == 1 && LevelData.goalValues[levelIndex] == 1) {
                    TextRenderer.drawText(g,
                            TextRenderer.toGlyphs(String.valueOf(-1 * (BaseCanvas.screenHeight - getTrackLength() - player.getPosY()))),
                            10, 0, 0);
                } else {
                    TextRenderer.drawText(g,
                            TextRenderer.toGlyphs(String.valueOf(-1 * (player.getPosY() - BaseCanvas.screenHeight) - 20)),
                            10, 0, 0);
                }
            } else {
                if (LevelData.goalTypes[levelIndex] == 1 && LevelData.goalValues[levelIndex] == 1) {
                    TextRenderer.drawText(g,
                            TextRenderer.toGlyphs(String.valueOf(getTrackLength() - BaseCanvas.screenHeight)), 10, 0, 0);
                } else {
                    TextRenderer.drawText(g, TextRenderer.toGlyphs("0"), 10, 0, 0);
                }
            }
        }

        // --- Landing countdown ---
        if (landBuffer > 0 && player.isGrounded()) landBuffer--;
        // Fires once landBuffer has run out while grounded, and puts the tick interval back to 10
        // after a kind-21 pickup had raised it to 1000.
        if (landBuffer == 0 && player.isGrounded()) {
            player.jump();
            tickTimer = 10;
            tickReset = 10;
            landBuffer = -1;
        }

        // --- Tick-based jump physics ---
        tickTimer--;
        // With tickReset 10 the player takes one jump step every 10 frames; at 1000 the steps are
        // effectively paused until the automatic jump resets the interval.
        if (tickTimer == 0) {
            tickTimer = tickReset;
            player.tickJump();
        }

        // --- Lane-based enemies (3-lane mode) ---
        if (player.getState() == 0) {
            // Each enemy's base y grows by its getLane value every frame, moving it down the
            // screen.
            for (int i = 0; i < enemyCount; i++) {
                enemies[i].setBase(enemies[i].getBaseX(), enemies[i].getBaseY() + enemies[i].getLane());
                enemies[i].render(g, cameraX, cameraY, levelIndex);
            }
        }

        // --- Player foreground ---
        player.render(g, cameraX, cameraY, getTrackLength());

        // --- Bottom-right corner text ---
        g.setClip(BaseCanvas.screenWidth - 40, BaseCanvas.screenHeight - 15, 40, 15);
        g.setColor(0);
        TextRenderer.drawIcon(g, 9, BaseCanvas.screenWidth - 35, BaseCanvas.screenHeight - 15, 0);
    }

    /** Check collision between player and all enemy sprites. */
    public final void checkEnemyHits() {
        // A hit needs the enemy within 30 pixels of the player's x and its base y between 40 and 5
        // pixels above the screen bottom; any hit adds a table score and respawns the enemy, and a
        // kind-23 hit also requests a level change.
        for (int i = 0; i < enemyCount; i++) {
            if (enemies[i] != null
                    && enemies[i].getBaseX() > player.getPosX() - 30 && enemies[i].getBaseX() < player.getPosX() + 30
                    && enemies[i].getBaseY() > BaseCanvas.screenHeight - 40 && enemies[i].getBaseY() < BaseCanvas.screenHeight - 5) {

                if (enemies[i].getKind() == 23) levelEnded = true;
                int tile = 0;

                // Find matching tile type for scoring
                for (int entry = 0; entry < GameTables.itemKinds.length; entry++) {
                    // The last matching table entry wins, and entry 0 is used when none matches.
                    if (LevelData.levelTypes[entry] == 0
                            && enemies[i].getKind() == GameTables.itemKinds[entry]) {
                        tile = entry;
                    }
                    if (LevelData.levelTypes[entry] == 1
                            && enemies[i].getKind() == GameTables.mode2ItemKinds[entry]) {
                        tile = entry;
                    }
                }

                score += GameTables.itemScores[tile];
                respawnEnemy(i);
            }

            // Enemies below the screen bottom are recycled to a new x and kind.
            if (enemies[i].getBaseY() > BaseCanvas.screenHeight) {
                respawnEnemy(i);
            }
        }
    }

    /** Check collision between player and all active sprites. */
    public final void checkSpriteCollisions() {
        int tile;

        // Sprites are sorted by velocity: -4 markers, positive collectible items, 0 bounce
        // objects, -1 hit-checked objects and -2 stoppers; the vertical tests compare posY with
        // baseY plus 50 except for the stoppers.
        for (int i = 0; i < maxSprites; i++) {

            // Marker sprites (velocity -4)
            if (sprites[i] != null && sprites[i].getVelocity() == -4
                    && player.getPosX() < sprites[i].getBaseX() + 30
                    && player.getPosX() > sprites[i].getBaseX() - 20
                    && player.getPosY() < sprites[i].getBaseY() + 50 + 15
                    && player.getPosY() > sprites[i].getBaseY() + 50 - 15) {
                // A positive jumpTimer is reversed, for example 6 becomes -6, with a jump first if
                // the player is grounded; a non-positive one moves one step toward zero, so -3
                // becomes -2.
                if (player.getJumpTimer() > 0) {

                    if (player.isGrounded()) {
                        player.jump();
                    }
                    player.setJumpTimer(-1 * player.getJumpTimer());
                } else {
                    player.setJumpTimer(player.getJumpTimer() + 1);
                }
                // Restores the width-based tick interval used by generateTerrain, cancelling the
                // 1000 set by a kind-21 pickup.
                if (BaseCanvas.screenWidth >= 352) {
                    tickTimer = 5;
                    tickReset = 5;
                } else {
                    if (BaseCanvas.screenWidth >= 176) {
                        tickTimer = 10;
                        tickReset = 10;
                    } else {
                        tickTimer = 30;
                        tickReset = 30;
                    }
                }
                player.setState(36);
            }

            // Player collects item sprites (velocity > 0)
            if (sprites[i] != null && sprites[i].getVelocity() > 0
                    && player.getPosX() < sprites[i].getBaseX() + 40
                    && player.getPosX() > sprites[i].getBaseX() - 20
                    && player.getPosY() < sprites[i].getBaseY() + 50 + 15
                    && player.getPosY() > sprites[i].getBaseY() + 50 - 15
                    && sprites[i].isMoving()) {

                // A kind-21 pickup slows jump ticks to 1000 frames, rearms the automatic jump
                // after 100 grounded frames, and sets jumpTimer to half of speedLimit, for example
                // 8 gives 4.
                if (sprites[i].getKind() == 21) {
                    tickReset = 1000;
                    tickTimer = 1000;
                    landBuffer = 100;
                    player.setJumpTimer(player.speedLimit / 2);
                    player.land();
                }

                // Look up tile score and apply
                tile = 0;
                // Type 1 matches against mode2ItemKinds; the last matching entry wins and entry 0
                // is used when none matches.
                for (int entry = 0; entry < GameTables.itemKinds.length; entry++) {
                    if (LevelData.levelTypes[levelIndex] == 0
                            && sprites[i].getKind() == GameTables.itemKinds[entry]) {
                        tile = entry;
                    }
                    if (LevelData.levelTypes[levelIndex] == 1
                            && sprites[i].getKind() == GameTables.mode2ItemKinds[entry]) {
                        tile = entry;
                    }
                }

                score += GameTables.itemScores[tile];
                // collected counts only the goal kind and only for goal type 1; render compares it
                // with the goal value.
                if (LevelData.goalTypes[levelIndex] == 1
                        && sprites[i].getKind() == LevelData.goalItems[levelIndex]) {
                    collected++;
                }
                // The slot is cleared at once, so the later tests in this pass, which check for
                // null, skip it and render stops drawing it.
                sprites[i] = null;
                player.setAnimFrame(player.getAnimFrame() + 1);
                if (!player.isGrounded()) player.tickJump();
            }

            // Bounce, hit and stopper tests apply only while the player is airborne.
            if (!player.isGrounded()) {
                // Bounce off a left-side sprite (velocity 0)
                if (sprites[i] != null && sprites[i].timer == 0 && sprites[i].getVelocity() == 0
                        && !sprites[i].isFacingLeft()
                        && player.getPosX() + cameraX < sprites[i].getBaseX() + 35
                        && player.getPosY() < sprites[i].getBaseY() + 50 + 5
                        && player.getPosY() > sprites[i].getBaseY() + 50 - 5
                        && player.getJumpTimer() > 0 && sprites[i].getVelocity() == 0) {

                    if (SoundManager.isVibrationEnabled()) {
                        SoundManager.vibrate();
                    }
                    player.setJumpTimer(-1 * player.getJumpTimer());
                    tempIndex = Math.abs(random.nextInt()) % 3;
                    if (tempIndex == 1) {
                        player.accelerate();
                        player.accelerate();
                        player.accelerate();
                        player.accelerate();
                        player.accelerate();
                        player.accelerate();
                        player.accelerate();
                        player.accelerate();
                        player.accelerate();
                        player.accelerate();
                        player.accelerate();
                    } else {
                        if (tempIndex == 2) {
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                            player.accelerate();
                        }
                    }
                    sprites[i].activate();
                    sprites[i].timer = 20;
                    // Kinds 24 and 30 put the player in state 2; other kinds use state 36.
                    if (sprites[i].getKind() == 24 || sprites[i].getKind() == 30) {
                        player.setState(2);
                    } else {
                        player.setState(36);
                    }
                }

                // Bounce off a right-side sprite (velocity 0)
                if (sprites[i] != null && sprites[i].timer == 0 && sprites[i].getVelocity() == 0
                        && sprites[i].isFacingLeft()
                        && player.getPosX() - cameraX > sprites[i].getBaseX() - 35
                        && player.getPosY() < sprites[i].getBaseY() + 50 + 5
                        && player.getPosY() > sprites[i].getBaseY() + 50 - 5
                        && player.getJumpTimer() > 0) {
                    
                    if (SoundManager.isVibrationEnabled()) {
                        SoundManager.vibrate();
                    }
                    player.setJumpTimer(-1 * player.getJumpTimer());
                    tempIndex = Math.abs(random.nextInt()) % 3;
                    if (tempIndex == 1) {
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                        player.decelerate();
                    } else {
                        if (tempIndex == 2) {
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                            player.decelerate();
                        }
                    }
                    sprites[i].activate();
                    sprites[i].timer = 20;
                    // Kinds 170 and 31 put the player in state 2; other kinds use state 36.
                    if (sprites[i].getKind() == 170 || sprites[i].getKind() == 31) {
                        player.setState(2);
                    } else {
                        player.setState(36);
                    }
                }

                // checkHit runs on every velocity -1 sprite before the two tests below read isHit,
                // so both tests see its result from this pass.
                if (sprites[i] != null && sprites[i].getVelocity() == -1) {
                    sprites[i].checkHit(player.getPosX(), player.getPosY(), cameraX);
                }

                // Left-side sprite with velocity -1 that was hit
                if (sprites[i] != null && sprites[i].timer == 0
                        && sprites[i].getVelocity() == -1
                        && sprites[i].isHit()
                        && player.getPosX() + cameraX < sprites[i].getBaseX() + 30
                        && !sprites[i].isFacingLeft()
                        && player.getPosY() < sprites[i].getBaseY() + 50
                        && player.getPosY() > sprites[i].getBaseY() + 20) {
                    // A hit-checked sprite relaunches the player at full speedLimit and starts a
                    // 10-frame cooldown.
                    player.setJumpTimer(player.speedLimit);
                    sprites[i].timer = 10;
                    sprites[i].activate();
                }

                // Right-side sprite with velocity -1 that was hit
                if (sprites[i] != null && sprites[i].timer == 0
                        && sprites[i].getVelocity() == -1
                        && sprites[i].isHit()
                        && sprites[i].isFacingLeft()
                        && player.getPosX() - cameraX > sprites[i].getBaseX() - 30
                        && player.getPosY() < sprites[i].getBaseY() + 50
                        && player.getPosY() > sprites[i].getBaseY() + 20) {
                    player.setJumpTimer(player.speedLimit);
                    sprites[i].timer = 10;
                    sprites[i].activate();
                }

                // Sprites with velocity -2 stop the jump
                if (sprites[i] != null && sprites[i].timer == 0
                        && sprites[i].getVelocity() == -2
                        && player.getPosX() < sprites[i].getBaseX() + 20
                        && player.getPosX() > sprites[i].getBaseX() - 20
                        && player.getPosY() < sprites[i].getBaseY() + 30
                        && player.getPosY() > sprites[i].getBaseY()
                        && player.getFlashTimer() == 0) {

                    // A stopper hits when the player is within 20 pixels of its x, 0 to 30 pixels
                    // below its base y, and has no flash time left; it zeroes jumpTimer, sets
                    // state 2 and stays inactive for 50 frames.
                    if (SoundManager.isVibrationEnabled()) {
                        SoundManager.vibrate();
                    }
                    player.setJumpTimer(0);
                    sprites[i].timer = 50;
                    player.setState(2);
                }
            }
        }
    }
}
