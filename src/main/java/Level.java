/*
 * Builds and runs one vertical climbing level. It generates two walls of tiles, fills a fixed pool
 * of Obstacle objects with pickups, pads and wall hazards, draws everything each frame and
 * resolves the player's contacts with them. The constructor or loadLevel picks the theme from
 * LevelTables.levelTypes and loads that theme's images and wall rows; spawnObjects and
 * spawnPattern then fill objects upward from spawnIndex, while level types 2 and 3 use the
 * floaters array instead. paint both renders and advances state: completion, level switching,
 * jumps, stun recovery, climb ticks and floater motion. checkCollisions and checkFloaterHits
 * change score, collected and the player's velocity, and all of this shares the static levelIndex,
 * theme, score and levelComplete with other classes.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level {

	/**
	 * columnCount is the length of both wall rows, so the track is 80 rows of tileHeight.
	 * spawnSpan is the vertical gap between the pads placed first by spawnObjects. patternLength
	 * is how many items one spawnRow call places.
	 */
	private int columnCount = 80, poolSize = 1500, spawnSpan = 360, patternLength = 15, floaterCount = 6;
	public static int theme = 0;
	public static int levelIndex = 0;
	public static int credits = 0, sessionCount = 0;
	/**
	 * Four tile ids per wall. Generation in loadImages compares against entries 3 and 2 by value,
	 * and spawnPattern reads entries 2 and 3 to decide where hazards go.
	 */
	private int[] primaryTiles = new int[4], secondaryTiles = new int[4];
	/**
	 * One tile id per track row. topRow is drawn at the left edge; bottomRow is drawn at offsetX +
	 * levelWidth with anchor 24, so it hugs the right side.
	 */
	private int[] topRow = new int[columnCount], bottomRow = new int[columnCount];
	/**
	 * Only slots 0 and 2 are ever set. paint draws slot 0 low and slot 2 higher up, taking A on
	 * even repeat steps and B on odd ones.
	 */
	private int[] controlIconsA = new int[3], controlIconsB = new int[3];
	/**
	 * Set to 30 by a jump in theme 1 and lowered by one per paint while positive. It lifts the
	 * upper background icon and sizes the filler rectangle drawn over it.
	 */
	private int flashTimer = 0;
	/**
	 * Fixed pool addressed through spawnIndex. A null slot is empty and is skipped by paint and
	 * checkCollisions; a pickup's slot is set back to null when taken.
	 */
	public Obstacle[] objects = new Obstacle[poolSize];
	public Obstacle[] floaters = new Obstacle[floaterCount];
	public Runner2 player;
	/**
	 * margin is switched between smallMargin and largeMargin by theme at the start of every paint,
	 * and spawnRow uses it as a horizontal inset. levelWidth is a minimum logical width that
	 * loadImages raises to the screen width.
	 */
	private int tileHeight = 70, margin = 37, smallMargin = 37, largeMargin = 48, offsetX, offsetY, levelWidth = 176;;
	/**
	 * cooldown counts the stun frames down in paint. A knock-out sets it to 100; at 0 the player
	 * recovers and it becomes -1, so recovery runs once per knock-out.
	 */
	private int spawnType = 32, cooldown = 100;
	public static int score = 0;
	/**
	 * jumpRequested is set by requestJump and cleared by paint only when a jump is actually
	 * applied. grounded is set to 1 on every paint where the player's frame id is not 0, and
	 * cleared when a jump fires.
	 */
	private int collected = 0, jumpRequested = 0, grounded = 0;
	/**
	 * ticks counts paints down to the next player.climb(), and is reloaded from resetTicks.
	 * spawnIndex is the next free slot in objects, but loadImages and checkCollisions also store
	 * random draws in it.
	 */
	private int resetTicks = 10, ticks, spawnIndex = 0;
	public static boolean levelComplete = false;
	public int stateFlag = 0;
	private Random random = new Random();
	/**
	 * Sprite ids for bonuses, rows and floaters, drawn uniformly by index. Ids listed twice (32–35
	 * and 37–39) are twice as likely as those listed once.
	 */
	private int[] spawnPool = {32, 33, 34, 35, 30, 37, 38, 39, 31, 42, 32, 33, 34, 35, 36, 37, 38, 39, 40};
	private int[] clipRect = {0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight};
	private long frameStart = 0, lastHintTime = 0;
	private byte[] scoreText, labelA = BitmapFont.encodeText("1"), labelB = BitmapFont.encodeText("^"), zeroText = BitmapFont.encodeText("0");
	/**
	 * Width of each of the three floater lanes, measured inside both margins. margin is still 37
	 * when this field is initialised, so a 176-wide screen gives (176-74)/3 = 34 and a 240-wide
	 * screen gives 55.
	 */
	private int floaterSpacing = GameBaseCanvas.screenWidth > 176 ? (GameBaseCanvas.screenWidth - margin - margin) /3 : (176 - margin - margin) /3;

	public void setTheme(int newTheme) {
		theme = newTheme;
	}

	
	public int getPoolSize() {
		return poolSize;
	}

	/**
	 * Returns the larger of levelWidth and the screen width. This is the same test paint and
	 * spawnPattern repeat inline to place the right wall.
	 */
	public int getWidth() {
		if (levelWidth > GameBaseCanvas.screenWidth) {
			return levelWidth;
		}
		return GameBaseCanvas.screenWidth;
	}

	/**
	 * Reports only what paint last recorded in grounded; it does not test the player's position
	 * itself.
	 */
	public boolean isGrounded() {
		if (grounded != 0) {
			return true;
		}
		return false;
	}


	public void requestJump() {
		jumpRequested = 1;
	}



	public void setX(int value) {
		offsetX = value;
	}

	public int getX() {
		return offsetX;
	}

	public void setY(int value) {
		offsetY = value;
	}

	public int getY() {
		return offsetY;
	}


	/**
	 * Height of the track minus one screen and one tile, which is the range the view can scroll.
	 * For example, with screenHeight 208 it is 80*70 - 208 - 70 = 5322. spawnObjects and the
	 * height display both depend on this value.
	 */
	public int getScrollLimit() {
		return topRow.length * tileHeight - GameBaseCanvas.screenHeight - tileHeight;
	}

	public int getTrackHeight() {
		return topRow.length * tileHeight; // 5600
	}

	/**
	 * Clears the image slots of both tile sets whatever the theme, so the next loadImages starts
	 * with nothing held. It then asks for a collection and blocks the calling thread for one
	 * second; an interrupt is only printed.
	 */
	public void unloadImages() {

		for (int index = 0; index < LevelTables.theme1Images.length; index++) {
			SpriteData.images[LevelTables.theme1Images[index]] = null;
		}
		for (int index = 0; index < LevelTables.theme2Images.length; index++) {
			SpriteData.images[LevelTables.theme2Images[index]] = null;
		}
		System.gc();
		try {

			Thread.sleep(1000);
		} catch (Exception error) {

			error.printStackTrace();
		}

	}

	/**
	 * Loads the current theme's tile images (with an extra set on screens wider than 176),
	 * regenerates both wall rows and sets the climb rate. The IOException handler sits outside
	 * each loop, so one failed image stops the rest of that set from loading. Theme 2 also pauses
	 * 20 ms after each image. Any theme other than 1 or 2 keeps the previous tile ids.
	 */
	public void loadImages() {

		// Widening levelWidth to the screen keeps the right wall at the screen edge on wide
		// displays.
		if (GameBaseCanvas.screenWidth > levelWidth) {

			levelWidth = GameBaseCanvas.screenWidth;
		}
		if (theme == 1) {
			try {

				for (int index = 0; index < LevelTables.theme1Images.length; index++) {

					SpriteData.images[LevelTables.theme1Images[index]] = Image.createImage(BundleManager.rewriteResource2("/" + LevelTables.theme1Images[index] + ".png"));
				}
				if (GameBaseCanvas.screenWidth > 176) {					
					for (int index = 0; index < LevelTables.wideTheme1Images.length; index++) {						
							SpriteData.images[LevelTables.wideTheme1Images[index]] = Image.createImage(BundleManager.rewriteResource2("/" + LevelTables.wideTheme1Images[index] + ".png"));					
					}

				}

			} catch (IOException ex) {

				ex.printStackTrace();
			}
		}
		if (theme == 2) {


			try {
				for (int index = 0; index < LevelTables.theme2Images.length; index++) {

					SpriteData.images[LevelTables.theme2Images[index]] = Image.createImage(BundleManager.rewriteResource2("/" + LevelTables.theme2Images[index] + ".png"));
					try {

						System.gc();
						Thread.sleep(20);
					} catch (InterruptedException error) {

						error.printStackTrace();
					}
				}				
				if (GameBaseCanvas.screenWidth > 176) {

					for (int index = 0; index < LevelTables.wideTheme2Images.length; index++) {

						SpriteData.images[LevelTables.wideTheme2Images[index]] = Image.createImage(BundleManager.rewriteResource2("/" + LevelTables.wideTheme2Images[index] + ".png"));
					}

				}

			} catch (IOException ex) {

				ex.printStackTrace();
			}
		}
		if (theme == 1) {


			primaryTiles = new int[]{3,2,3,2};
			secondaryTiles = new int[]{137,136,137,136};
		}
		if (theme == 2) {


			primaryTiles = new int[]{72,71,72,71};
			secondaryTiles = new int[]{140,141,140,141};
		}
		// Each row first draws 0..19 and divides by 5 to get an index 0..3, so each slot is
		// equally likely. The arrays repeat their values ({3,2,3,2} in theme 1), so in effect each
		// row is one of two tiles at even odds. Comparisons are by value, which means drawing
		// index 1 also counts as entry 3.
		for (int column = 0; column < columnCount; column++) {

			this.spawnIndex = Math.abs(this.random.nextInt()) % 20;
			// From column 4 on, if none of the previous top tiles back to column-4 holds entry 3's
			// value, the row is forced to it. This guarantees that value at least once in every
			// five rows.
			if ((column > 3) && (this.topRow[column - 1] != this.primaryTiles[3]) && (this.topRow[column - 2] != this.primaryTiles[3]) && (this.topRow[column - 2] != this.primaryTiles[3]) && (this.topRow[column - 3] != this.primaryTiles[3]) && (this.topRow[column - 4] != this.primaryTiles[3])) {
				this.topRow[column] = this.primaryTiles[3];
			} else {
				this.topRow[column] = this.primaryTiles[this.spawnIndex / 5];
			}


			this.spawnIndex = Math.abs(this.random.nextInt()) % 20;
			// The bottom wall looks back only to column-3, so entry 3's value appears there at
			// least once in every four rows.
			if ((column > 3) && (this.bottomRow[column - 1] != this.secondaryTiles[3]) && (this.bottomRow[column - 2] != this.secondaryTiles[3]) && (this.bottomRow[column - 2] != this.secondaryTiles[3]) && (this.bottomRow[column - 3] != this.secondaryTiles[3])) {
				this.bottomRow[column] = this.secondaryTiles[3];
			} else {
				this.bottomRow[column] = this.secondaryTiles[this.spawnIndex / 5];
			}
		}
		// Climb interval in paints: 5 on screens at least 352 wide, 10 on screens at least 176
		// wide, and 30 on smaller ones. checkCollisions restores the same values after a pad hit.
		if (GameBaseCanvas.screenWidth >= 352) {
			this.ticks = 5;
			this.resetTicks = 5;
		} else if (GameBaseCanvas.screenWidth >= 176) {
			this.ticks = 10;
			this.resetTicks = 10;
		} else {
			this.ticks = 30;
			this.resetTicks = 30;
		}
		this.controlIconsA[0] = (theme == 1 ? 47 : 68);
		this.controlIconsB[0] = (theme == 1 ? 131 : 132);



		this.controlIconsA[2] = (theme == 1 ? 48 : 69);
		this.controlIconsB[2] = (theme == 1 ? 134 : 133);
	}

	/**
	 * Fills the pool from slot 0. It first places sprite-89 objects with variant -4 up the track,
	 * then, for level types 0 and 1, a column of pickups and a top-up so that the score or collect
	 * target can be reached. It must run after loadImages and before spawnPattern, which continues
	 * from the spawnIndex left here.
	 */
	public void spawnObjects() {

		int count = getScrollLimit() / spawnSpan;
		for (int slot = 0; slot < count; slot++) {

			// Pads are centred horizontally and spaced spawnSpan apart upward from screenHeight -
			// spawnSpan. With a scroll limit of 5322 that gives 5322/360 = 14 pads, the last at
			// screenHeight - 5040.
			objects[slot] = new Obstacle(89, (GameBaseCanvas.screenWidth > 176 ? GameBaseCanvas.screenWidth : 176) / 2, -(slot + 1) * spawnSpan + GameBaseCanvas.screenHeight, -4, 0, 0, false);
			spawnIndex = slot;
		}



		// spawnIndex now points one past the last pad slot, where the pickups begin.
		spawnIndex++;
		if ((LevelTables.levelTypes[levelIndex] != 2) && (LevelTables.levelTypes[levelIndex] != 3)) {

			int spacing;
			// A higher reward target gives denser pickup rows. For example, a target of 500000
			// gives a spacing of 15 px, and 1200000 gives 7 px.
			if (LevelTables.goalValues[levelIndex] < 200000) {

				spacing = 20;


			} else if (LevelTables.goalValues[levelIndex] < 600000) {

				spacing = 15;
			} else if (LevelTables.goalValues[levelIndex] < 1130000) {

				spacing = 9;
			} else {
				spacing = 7;
			}
			int scoreSum = 0;
			// One slot per row. For example, (5322 + 208) / 15 = 368 rows.
			int rowCount = (getScrollLimit() + GameBaseCanvas.screenHeight) / spacing;
			// itemIndex cycles from the level's firstItems entry to its lastItems entry
			// inclusive, then wraps back to the first.
			int firstItem, itemIndex = firstItem = LevelTables.firstItems[levelIndex];
			int lastItem = LevelTables.lastItems[levelIndex];
			int counter = 0, slot;

			for (slot = spawnIndex; slot < spawnIndex + rowCount; slot++) {

				// x falls between 37 and screenWidth-38. On a 176-wide screen that is 37 + r%102,
				// so 37..138.
				int xPos = 37 + Math.abs(this.random.nextInt()) % (GameBaseCanvas.screenWidth - 37 - 37);
				if (GameTables2.itemSprites[itemIndex] == 19) {


					// Sprite-19 items are placed only on every fifth time that item comes up in
					// the cycle. The rows in between stay null, but their slots are still used up.
					if (++counter == 5) {
						counter = 0;
						// Items whose id equals the level's goalItems entry are left out here;
						// the collect branch further down places those.
						if (LevelTables.goalItems[levelIndex] != GameTables2.itemSprites[itemIndex]) {

							// Pickups start at the middle of the screen and rise by spacing for
							// each row.
							objects[slot] = new Obstacle(GameTables2.itemSprites[itemIndex], xPos, GameBaseCanvas.screenHeight / 2 - (slot - spawnIndex) * spacing, 1, 0, 0, false);
						}

					}
				}else{

					if ((LevelTables.levelTypes[levelIndex] == 0) && (LevelTables.goalItems[levelIndex] != GameTables2.itemSprites[itemIndex])) {

						objects[slot] = new Obstacle(GameTables2.itemSprites[itemIndex], xPos, GameBaseCanvas.screenHeight / 2 - (slot - spawnIndex) * spacing, 1, 0, 0, false);
					}
					if ((LevelTables.levelTypes[levelIndex] == 1) && (LevelTables.goalItems[levelIndex] != GameTables2.theme2ItemSprites[itemIndex])) {

						objects[slot] = new Obstacle(GameTables2.theme2ItemSprites[itemIndex], xPos, GameBaseCanvas.screenHeight / 2 - (slot - spawnIndex) * spacing, 1, 0, 0, false);
					}
				}
				// For score goals this sums the value of every item cycled through, including the
				// ones skipped above.
				if (LevelTables.goalTypes[levelIndex] == 0) {

					scoreSum += GameTables2.itemScores[itemIndex];
				}
				if (itemIndex + 1 > lastItem) {
					itemIndex = firstItem;
				} else {
					itemIndex++;
				}
			}
			spawnIndex = slot;
			// If the placed items can't reach the score target, extra copies of the last item in
			// the cycle are stacked at x 0 at the top of the track until the sum reaches the
			// target. For example, a sum of 180000, a target of 200000 and an item worth 5000
			// gives 4 extra copies.
			if ((LevelTables.goalTypes[levelIndex] == 0) && (scoreSum <= LevelTables.goalValues[levelIndex])) {

				for (int remaining = scoreSum; remaining < LevelTables.goalValues[levelIndex]; 
										remaining += GameTables2.itemScores[LevelTables.lastItems[levelIndex]]) {
					if (LevelTables.levelTypes[levelIndex] == 0) {

						objects[spawnIndex] = new Obstacle(GameTables2.itemSprites[LevelTables.lastItems[levelIndex]], 0, GameBaseCanvas.screenHeight - getScrollLimit(), 1, 0, 0, false);
					}
					if (LevelTables.levelTypes[levelIndex] == 1) {

						objects[spawnIndex] = new Obstacle(GameTables2.theme2ItemSprites[LevelTables.lastItems[levelIndex]], 0, GameBaseCanvas.screenHeight - getScrollLimit(), 1, 0, 0, false);
					}
					spawnIndex++;
				}
			}
			// Collect goals place exactly goalValues items of the target sprite, evenly spaced
			// from the top of the track downward. For example, with a target of 10 and a limit of
			// 5322 they sit 532 px apart.
			if (LevelTables.goalTypes[levelIndex] == 1) {
				int step = getScrollLimit() / LevelTables.goalValues[levelIndex];

				for (int row = 0; row < LevelTables.goalValues[levelIndex]; row++) {

					int xPos = 37 + Math.abs(this.random.nextInt()) % (GameBaseCanvas.screenWidth - 37 - 37);

					objects[spawnIndex] = new Obstacle(LevelTables.goalItems[levelIndex], xPos,
										GameBaseCanvas.screenHeight - getScrollLimit() + row * step, 1, 0, 0, false);

					spawnIndex++;
				}
			}
		}
	}

	/**
	 * Places one random spawnPool item at the horizontal centre and the given y, with variant 2,
	 * in the next free slot.
	 */
	public void spawnBonus(int spawnY) {

		int index = Math.abs(this.random.nextInt()) % this.spawnPool.length;

		this.spawnType = this.spawnPool[index];

		this.objects[this.spawnIndex] = new Obstacle(this.spawnType, GameBaseCanvas.screenWidth / 2, spawnY, 2, 0, 0, false);

		this.spawnIndex += 1;
	}

	/**
	 * Places patternLength items of one random type, starting at spawnIndex, since end -
	 * patternLength equals spawnIndex. x stays inside margin on both sides. Rows climb by
	 * 80*70/(15+5) = 280 px, the first at screenHeight - 480.
	 */
	public void spawnRow() {

		int index = Math.abs(this.random.nextInt()) % this.spawnPool.length;
		this.spawnType = this.spawnPool[index];


		int spacing = this.columnCount * this.tileHeight / (this.patternLength + 5);
		int end = this.spawnIndex + this.patternLength;
		int rowIndex = 0;

		for (int slot = end - this.patternLength; slot < end; slot++) {

			rowIndex++;

			int xPos = Math.abs(this.random.nextInt()) % (GameBaseCanvas.screenWidth - this.margin - this.margin);

			this.objects[slot] = new Obstacle(this.spawnType, xPos + this.margin, 
									GameBaseCanvas.screenHeight - 200 - rowIndex * spacing, 2, 0, 0, false);
			this.spawnIndex += 1;
		}
	}
	/**
	 * Walks every track row and adds wall objects in the same coordinates as the tiles. A row's
	 * object y is screenHeight - (column+1)*tileHeight + 33, which is 53 px below where paint
	 * draws that row's tile. For example, column 4 with screenHeight 208 gives -109. Each new
	 * object takes the next spawnIndex slot.
	 */
	public void spawnPattern() {

		int topToggle = 0, bottomToggle = 0;
		for (int column = 0; column < this.columnCount; column++) {

			// nextInt() % 2 is 0 for every even int, whatever its sign, so this branch runs about
			// half the time.
			if ((this.random.nextInt() % 2) == 0) {
				// Left-wall variant-0 objects appear on even rows (not row 0) whose top tile
				// equals entry 2. In theme 1, topToggle alternates between the two sprite and x
				// choices on each placement.
				if ((this.topRow[column] == this.primaryTiles[2]) && (column % 2 == 0) && (column != 0)) {
					if (theme == 1) {

						this.objects[this.spawnIndex] = (topToggle != 0 ? new Obstacle(15, 20, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, 0, 1, 45, false) : new Obstacle(16, 35, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, 0, 1, 0, false));
					}
					if (theme == 2) {

						this.objects[this.spawnIndex] = new Obstacle(9, 20, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, 0, 1, 27, false);
					}
					topToggle = topToggle == 0 ? 1 : 0;
					this.spawnIndex += 1;
				}
				// The right-wall twin is skipped when the left wall already got one on this row.
				// Right-side objects take the final flag true and sit 20 or 35 px inside the
				// display width.
				if ((this.bottomRow[column] == this.secondaryTiles[2]) && (this.topRow[column] != this.primaryTiles[2]) && (column % 2 == 0) && (column != 0)) {
					if (theme == 1) {

						this.objects[this.spawnIndex] = (bottomToggle != 0 ? new Obstacle(20, levelWidth > GameBaseCanvas.screenWidth ? levelWidth - 20 : GameBaseCanvas.screenWidth - 20, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, 0, 1, 68, true) : new Obstacle(36, levelWidth > GameBaseCanvas.screenWidth ? levelWidth - 35 : GameBaseCanvas.screenWidth - 35, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, 0, 1, 0, true));
					}
					if (theme == 2) {

						this.objects[this.spawnIndex] = new Obstacle(21, levelWidth > GameBaseCanvas.screenWidth ? levelWidth - 20 : GameBaseCanvas.screenWidth - 20, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, 0, 1, 64, true);
					}

					bottomToggle = bottomToggle == 0 ? 1 : 0;

					this.spawnIndex += 1;
				}
			} else if ((this.topRow[column] == this.primaryTiles[2]) && (this.bottomRow[column] == this.secondaryTiles[2]) && (column > 1)) {
				if (column % 4 == 0) {
					if (LevelTables.levelTypes[levelIndex] == 0) {

						this.objects[this.spawnIndex] = new Obstacle(35, 60, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, -2, 1, 0, false);
					} else {

						this.objects[this.spawnIndex] = new Obstacle(17, 60, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, -2, 1, 0, false);
					}

					this.spawnIndex += 1;
				}
			}

			// Rows whose top tile equals entry 3 get a variant -1 object on the left wall. Type 0
			// levels place one on every such row; type 1 levels place one only on even rows.
			if ((this.topRow[column] == this.primaryTiles[3]) && (column != 0)) {
				if (LevelTables.levelTypes[levelIndex] == 0) {

					this.objects[this.spawnIndex] = new Obstacle(18, 45, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, -1, 1, 61, false);

					this.spawnIndex += 1;
				}
				if ((LevelTables.levelTypes[levelIndex] == 1) && (column % 2 == 0)) {

					this.objects[this.spawnIndex] = new Obstacle(18, 45, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, -1, 1, 61, false);

					this.spawnIndex += 1;
				}
			}
			// The right wall gets the mirrored variant -1 object 45 px inside the display width.
			// The two level-type branches here place the same object.
			if ((this.bottomRow[column] == this.secondaryTiles[3]) && (column != 0)) {
				if (LevelTables.levelTypes[levelIndex] == 0) {

					this.objects[this.spawnIndex] = new Obstacle(18, levelWidth > GameBaseCanvas.screenWidth ? levelWidth - 45 : GameBaseCanvas.screenWidth - 45, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, -1, 1, 61, true);

					this.spawnIndex += 1;
				}
				if (LevelTables.levelTypes[levelIndex] == 1) {

					this.objects[this.spawnIndex] = new Obstacle(18, levelWidth > GameBaseCanvas.screenWidth ? levelWidth - 45 : GameBaseCanvas.screenWidth - 45, GameBaseCanvas.screenHeight - (column + 1) * this.tileHeight + 33, -1, 1, 61, true);

					this.spawnIndex += 1;
				}
			}
		}
	}

	/**
	 * The first floaterCount-1 floaters take a random pool sprite in one of three lanes and start
	 * at y 0, -70, -140 and so on, so they arrive one after another. A lane's x is lane*spacing -
	 * spacing/2; for example, lane 2 with spacing 34 gives 51.
	 */
	public void spawnFloaters() {

		for (int index = 0; index < this.floaterCount - 1; index++) {

			int typeIndex = Math.abs(this.random.nextInt()) % this.spawnPool.length;
			int column = Math.abs(this.random.nextInt()) % 3 + 1;


			this.floaters[index] = new Obstacle(this.spawnPool[typeIndex], column * this.floaterSpacing - this.floaterSpacing / 2, 0 - index * 70, 2, 0, 0, false);
		}
		int xOff = Math.abs(this.random.nextInt()) % (GameBaseCanvas.screenWidth - 74);

		// The last floater is the sprite-89 object; catching it in checkFloaterHits sets
		// levelComplete. Its x lies between 37 and screenWidth-38.
		this.floaters[(this.floaters.length - 1)] = new Obstacle(89, xOff + 37, 0 - this.floaters.length, -4, 0, 0, false);
	}

	/**
	 * Moves a floater back to its base y at a new random x. The x range runs over the wider of the
	 * screen and levelWidth, less 74 and offset by 37. The sprite-89 floater keeps its id, and
	 * every other floater takes a new random sprite.
	 */
	public void respawnFloater(int index) {

		int typeIndex = Math.abs(this.random.nextInt()) % this.spawnPool.length;
		int xOff;

		if (GameBaseCanvas.screenWidth > levelWidth - 1) {
			xOff = Math.abs(this.random.nextInt()) % (GameBaseCanvas.screenWidth - 74);
		} else {
			xOff = Math.abs(this.random.nextInt()) % (levelWidth - 74);
		}
		if (this.floaters[index].getSpriteId() != 89) {

			this.floaters[index].setSpriteId(this.spawnPool[typeIndex]);
		}
		this.floaters[index].setPosition(xOff + 37, this.floaters[index].getBaseY());
	}

	/**
	 * Order matters: old tile images are freed before the new ones load, and loadImages must build
	 * the wall rows before spawnPattern reads them. levelTypes 0 and 1 map to themes 1 and 2. The
	 * player is created last, at the screen centre.
	 */
	public Level(int index) {

		unloadImages();
		this.frameStart = System.currentTimeMillis();
		levelIndex = index;
		theme = LevelTables.levelTypes[levelIndex] + 1;
		loadImages();
		spawnObjects();
		spawnPattern();
		this.player = new Runner2(1, GameBaseCanvas.screenWidth / 2, GameBaseCanvas.screenHeight / 2);
	}

	/**
	 * Resets score, collected and the whole pool, then rebuilds for the new level. The old player
	 * is replaced by a fresh one whose jumpHeight starts at its base value. spawnIndex is not
	 * reset here; the first loop in spawnObjects rewrites it.
	 */
	public void loadLevel(int index) {

		levelIndex = index;
		GameBaseCanvas.resumed = true;

		this.player.setMovementType(1);
		this.player.setVelocityY(0);
		this.player.setVelocityX(0);

		this.player.setFallDelay(5);

		this.player = null;
		this.player = new Runner2(1, GameBaseCanvas.screenWidth / 2, GameBaseCanvas.screenHeight / 2);
		this.player.jumpHeight = this.player.baseJumpHeight;


		score = 0;
		collected = 0;
		for (int slot = 0; slot < this.poolSize; slot++) {

			this.objects[slot] = null;
		}

		switch (LevelTables.levelTypes[levelIndex]) {
			case 0:

				theme = 1;
				loadImages();
				spawnObjects();
				spawnPattern();
				return;

			case 1:
				
				theme = 2;
				loadImages();
				spawnObjects();
				spawnPattern();
				return;

			// Types 2 and 3 use theme 1 and 2 respectively, with no pool objects, so
			// checkCollisions finds nothing. The player starts at the bottom centre with movement
			// type 2 and jumpHeight 3, and play runs on the floaters. loadImages runs after
			// spawnFloaters and still regenerates the wall rows.
			case 2:
			case 3:

				theme = LevelTables.levelTypes[levelIndex] - 1;
				this.player.setMovementType(2);
				this.player.setVelocityY(0);
				this.player.setVelocityX(0);

				this.player.setPosition(GameBaseCanvas.screenWidth / 2, GameBaseCanvas.screenHeight);

				this.player.setFallDelay(2);
				this.player.setFrameId(0);
				this.player.jumpHeight = 3;
				this.player.fallDelay = 2;

				spawnFloaters();

				this.patternLength = 1000;
				loadImages();
				return;
		}
	}


	/**
	 * Draws one frame and advances state in a fixed order. It first handles any level switch and
	 * the completion test, then draws background, tiles, objects, floor, player base, HUD and
	 * height. After that it applies stun recovery and the climb timer, moves and draws the
	 * floaters, and draws the player last so it sits on top.
	 */
	public void paint(Graphics graphics) {

		this.frameStart = System.currentTimeMillis();

		this.margin = theme == 1 ? this.smallMargin : this.largeMargin;
		// resumed is forced back to true on every paint; only the final-level branch below
		// leaves it false until the next frame.
		if (!GameBaseCanvas.resumed) {
			GameBaseCanvas.resumed = true;
		}

		// A switch happens when the previous frame met the goal or when saved records were loaded.
		// Loaded records first set levelIndex to savedProgress, so loadLevel below opens the level
		// after the saved one.
		if ((levelComplete) || (GameBaseCanvas.recordsLoaded)) {

			levelComplete = false;

			unloadImages();
			if (GameBaseCanvas.recordsLoaded) {

				Level.levelIndex = GameBaseCanvas.savedProgress;
				GameBaseCanvas.recordsLoaded = false;
			}

			this.offsetY = 0;
			this.offsetX = 0;
			this.player.setPosition(GameBaseCanvas.screenWidth / 2, GameBaseCanvas.screenHeight / 2);
			// Advances only while levelIndex+1 < maxLevels-1. For example, with maxLevels 20,
			// finishing index 17 loads 18, and finishing 18 goes to screen 15.
			if (Level.levelIndex + 1 < LevelTables.maxLevels - 1) {

				credits += score;

				GameBaseCanvas.savedProgress = Level.levelIndex;

				GameBaseCanvas.changeScreen(14);

				loadLevel(Level.levelIndex + 1);

			} else {

				GameBaseCanvas.changeScreen(15);
				GameBaseCanvas.resumed = false;
			}
		}
		// Score goals compare score and collect goals compare collected. Other goal types never
		// complete here; for them, catching the sprite-89 floater sets levelComplete.
		switch (LevelTables.goalTypes[Level.levelIndex]) {

			case 0:
				if (score >= LevelTables.goalValues[Level.levelIndex]) {

					levelComplete = true;

				}
				break;

			case 1:
				if (collected >= LevelTables.goalValues[Level.levelIndex]) {

					levelComplete = true;
				}
				break;
		}
		this.frameStart = System.currentTimeMillis();


		if (theme == 1) {

			graphics.setColor(0x727654);
			graphics.fillRect(0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight);
		} else {

			graphics.setColor(0x402B43);
			graphics.fillRect(0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight);
		}

		// Background icons repeat every 140 px in theme 1 and 123 px in theme 2. A 240-wide screen
		// gives 240/140 = 1, so steps 0 and 1 are drawn. Any exception thrown while drawing them
		// is dropped and the frame continues.
		int tileSpacing = theme == 1 ? 140 : 123;
		int tileCount = GameBaseCanvas.screenWidth / tileSpacing;
		try {

			if (GameBaseCanvas.screenWidth > 176) {

				for (int step = 0; step <= tileCount; step++) {
					SpriteData.drawSub(graphics, step % 2 == 0 ? this.controlIconsA[0] : this.controlIconsB[0], 
						this.offsetX + step * tileSpacing + 30, this.offsetY + GameBaseCanvas.screenHeight - 98, 20, this.clipRect, false);

					SpriteData.drawSub(graphics, step % 2 == 0 ? this.controlIconsA[2] : this.controlIconsB[2], 
									this.offsetX + step * tileSpacing + 30, 
									this.offsetY + GameBaseCanvas.screenHeight - 98 - (theme == 1 ? 220 : 188) - this.flashTimer, 20, 
									this.clipRect, false);
				}
			}else {

					SpriteData.drawSub(graphics, this.controlIconsA[0], 
											this.offsetX + 30, this.offsetY + GameBaseCanvas.screenHeight - 98, 20, this.clipRect, false);

					SpriteData.drawSub(graphics, this.controlIconsA[2], this.offsetX + 30, 
								this.offsetY + GameBaseCanvas.screenHeight - 98 - (theme == 1 ? 220 : 188) - this.flashTimer, 20, 
								this.clipRect, false);
				}
		} catch (Exception e) {
		}

		// Repaints a band of height flashTimer+5 in the background colour just above the lower
		// icon. The clip is reset to the full screen first.
		if (this.flashTimer > 0) {
 			
			 graphics.setColor(0xBE7C58);
			if (theme == 1) {

				 graphics.setColor(0x727654);
			} else {

				 graphics.setColor(0x402B43);
			}

			graphics.setClip(0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight);
			graphics.fillRect(this.offsetX, this.offsetY + GameBaseCanvas.screenHeight - 97 - this.flashTimer - 5, 
									GameBaseCanvas.screenWidth < 176 ? 176 : GameBaseCanvas.screenWidth, this.flashTimer + 5);

			this.flashTimer--;
		}
		this.frameStart = System.currentTimeMillis();

		// Only the tiles in view are drawn, plus one row margin below and two above, clamped to
		// the track. For example, offsetY 700 with screenHeight 208 draws rows 9 to 13.
		int rowStart = this.offsetY / this.tileHeight > 0 ? this.offsetY / this.tileHeight - 1 : 0;
		int rowEnd = this.offsetY / this.tileHeight + GameBaseCanvas.screenHeight / this.tileHeight + 2 < this.topRow.length ? 
								this.offsetY / this.tileHeight + GameBaseCanvas.screenHeight / this.tileHeight + 2 : this.topRow.length;

		for (int row = rowStart; row < rowEnd; row++) {

			SpriteData.drawSub(graphics, this.topRow[row], this.offsetX, 
									this.offsetY + GameBaseCanvas.screenHeight - (row + 1) * this.tileHeight - 20, 20, this.clipRect, false);

			SpriteData.drawSub(graphics, this.bottomRow[row], this.offsetX + this.levelWidth, 
												this.offsetY + GameBaseCanvas.screenHeight - (row + 1) * this.tileHeight - 20, 24, this.clipRect, false);
		}
		this.frameStart = System.currentTimeMillis();
		// An object is drawn only within 50 px beyond the screen vertically. For example, an
		// object at y -500 shows while offsetY is between 450 and 758.
		for (int obj = 0; obj < this.poolSize; obj++) {

			if ((this.objects[obj] != null) &&
					(this.offsetY < -1 * this.objects[obj].getY() + GameBaseCanvas.screenHeight + 50) && (this.offsetY > -1 * this.objects[obj].getY() - 50)) {

				this.objects[obj].draw(graphics, this.offsetX, this.offsetY, Level.levelIndex);
			}
		}
		this.frameStart = System.currentTimeMillis();
		int seg;
		int count;
		// The floor strip appears only in the first screen of scroll. It is drawn as a left cap,
		// repeating middle pieces, one extra middle piece snug against the right cap, and the cap
		// itself. For example, at width 240 theme 1 places five pieces from x 35 to 171, the extra
		// one at 171 and the cap at 205.
		if ((this.offsetY < GameBaseCanvas.screenHeight) && (theme == 1)) {

			SpriteData.drawImageById(graphics, 37, this.offsetX, this.offsetY + GameBaseCanvas.screenHeight - 29, 0, 
										new int[]{0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});

			count = ((levelWidth > GameBaseCanvas.screenWidth ? levelWidth : GameBaseCanvas.screenWidth) - 35 - 35) / 34;

			for (seg = 0; seg < count; seg++) {

				SpriteData.drawImageById(graphics, 36, this.offsetX + 35 + seg * 34, this.offsetY + GameBaseCanvas.screenHeight - 29, 0, 
										this.clipRect);
			}
			SpriteData.drawImageById(graphics, 36, this.offsetX + (levelWidth > GameBaseCanvas.screenWidth ? levelWidth : GameBaseCanvas.screenWidth) - 35 - 34, 
									this.offsetY + GameBaseCanvas.screenHeight - 29, 0, 
										new int[]{0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});

			SpriteData.drawImageById(graphics, 38, this.offsetX + (levelWidth > GameBaseCanvas.screenWidth ? levelWidth : GameBaseCanvas.screenWidth) - 35, 
									this.offsetY + GameBaseCanvas.screenHeight - 29, 0, 
										new int[]{0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});
		}
		if ((this.offsetY < GameBaseCanvas.screenHeight) && (theme == 2)) {

			SpriteData.drawImageById(graphics, 34, this.offsetX, this.offsetY + GameBaseCanvas.screenHeight - 29, 0, 
										new int[]{0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});

			// Theme 2's pieces are 37 wide, with edge gaps of 29 and 30. At width 240 that gives
			// four pieces at 29..140, the extra piece at 173 and the cap at 210.
			count = ((levelWidth > GameBaseCanvas.screenWidth ? levelWidth : GameBaseCanvas.screenWidth) - 29 - 30) / 37;
			for (seg = 0; seg < count; seg++) {

				SpriteData.drawImageById(graphics, 33, 
										this.offsetX + 29 + seg * 37, this.offsetY + GameBaseCanvas.screenHeight - 29, 0, 
										this.clipRect);
			}
			SpriteData.drawImageById(graphics, 33, this.offsetX + (levelWidth > GameBaseCanvas.screenWidth ? levelWidth : GameBaseCanvas.screenWidth) - 30 - 37, 
									this.offsetY + GameBaseCanvas.screenHeight - 29, 0, 
										new int[]{0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});

			SpriteData.drawImageById(graphics, 35, this.offsetX + (levelWidth > GameBaseCanvas.screenWidth ? levelWidth : GameBaseCanvas.screenWidth) - 30, 
										this.offsetY + GameBaseCanvas.screenHeight - 29, 0, 
										new int[]{0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight});
		}
		this.frameStart = System.currentTimeMillis();

		SpriteData.drawAnimation(graphics, 0, this.player.getPosX() + this.offsetX, 
								this.offsetY + GameBaseCanvas.screenHeight - 2, 0, false, this.clipRect);
		// A jump is applied only when the player's frame id is non-zero, it is within 20 px of the
		// view bottom and its vertical velocity is negative. A pending request then sets velocity
		// to jumpHeight, resets the pattern and, in theme 1, starts the flash. Without a request
		// the velocity is set to 1.
		if (this.player.getFrameId() != 0) {
			grounded = 1;
			if ((this.player.getPosY() + 150 > this.offsetY + GameBaseCanvas.screenHeight) && (this.player.getVelocityY() < 0) &&
					(this.player.getPosY() + 20 > this.offsetY + GameBaseCanvas.screenHeight)) {
				if (jumpRequested == 1) {
					SpriteData.drawAnimation(graphics, 2, this.player.getPosX() + this.offsetX, 
											this.offsetY + GameBaseCanvas.screenHeight - 2, 0, false, this.clipRect);

					grounded = 0;

					jumpRequested = 0;
					this.player.setVelocityY(this.player.jumpHeight);
					this.player.setPatternIndex(0);
					if (theme == 1) {

						this.flashTimer = 30;
					}
				} else {

					this.player.setVelocityY(1);
					this.player.setPatternIndex(0);
				}
			}
		} else if (this.player.getFrameId() != 0) {

			SpriteData.drawAnimation(graphics, 2, this.player.getPosX() + this.offsetX, 
						this.offsetY + GameBaseCanvas.screenHeight, 0, false, this.clipRect);
		}
		// Screens wider than 140 show full numbers. Narrower ones show score goals in thousands;
		// for example, 125000 of 600000 becomes 125k/600k. Collect goals show the target icon plus
		// a counter, shifted for level 18.
		if (GameBaseCanvas.screenWidth > 140) {
			if (LevelTables.goalTypes[levelIndex] == 0) {

				BitmapFont.drawText(graphics, BitmapFont.encodeText(String.valueOf(score) + "/" + LevelTables.goalValues[levelIndex]), 
								GameBaseCanvas.screenWidth - 120, 0, 0);
			} else if (LevelTables.goalTypes[levelIndex] == 1) {

				SpriteData.drawSub(graphics, LevelTables.goalItems[levelIndex], GameBaseCanvas.screenWidth - 60, 0, 20, 
									this.clipRect, false);

				BitmapFont.drawText(graphics, BitmapFont.encodeText(String.valueOf(collected) + "/" + LevelTables.goalValues[levelIndex]), 
							GameBaseCanvas.screenWidth - (levelIndex == 18 ? 25 : 40), 0, 0);
			} else if ((LevelTables.goalTypes[levelIndex] == 2) || (LevelTables.goalTypes[levelIndex] == 3)) {

				BitmapFont.drawText(graphics, BitmapFont.encodeText(String.valueOf(score)), GameBaseCanvas.screenWidth - 40, 0, 0);
			}
		} else {
			if (LevelTables.goalTypes[levelIndex] == 0) {

				BitmapFont.drawText(graphics, 
									BitmapFont.encodeText(String.valueOf(score / 1000) + "k/" + LevelTables.goalValues[levelIndex] / 1000 + "k"), 
										 GameBaseCanvas.screenWidth - 73, 0, 0);
			} else if (LevelTables.goalTypes[levelIndex] == 1) {

				SpriteData.drawSub(graphics, LevelTables.goalItems[levelIndex], GameBaseCanvas.screenWidth - 60, 0, 20, 
					this.clipRect, false);

				BitmapFont.drawText(graphics, BitmapFont.encodeText(String.valueOf(collected) + "/" + LevelTables.goalValues[levelIndex]), 
										GameBaseCanvas.screenWidth - (levelIndex == 18 ? 25 : 40), 0, 0);
			} else if ((LevelTables.goalTypes[levelIndex] == 2) || (LevelTables.goalTypes[levelIndex] == 3)) {

				BitmapFont.drawText(graphics, BitmapFont.encodeText(String.valueOf(score)), GameBaseCanvas.screenWidth - 40, 0, 0);
			}
		}
		if ((LevelTables.levelTypes[levelIndex] == 0) || (LevelTables.levelTypes[levelIndex] == 1)) {

			BitmapFont.drawText(graphics, this.labelA, 0, 0, 0);
			BitmapFont.drawText(graphics, this.labelB, 0, 0, 0);
			// For climbing types this shows the player's height above the screen bottom, less 20.
			// For example, posY -300 with screenHeight 208 gives 488. A single-item collect goal
			// instead shows scrollLimit + posY - screenHeight, which falls as the player rises.
			// Before the player leaves the bottom it shows that value at posY 0, or else zero.
			if (-1 * (this.player.getPosY() - GameBaseCanvas.screenHeight) - 20 > 0) {
				if ((LevelTables.goalTypes[levelIndex] == 1) && (LevelTables.goalValues[levelIndex] == 1)) {

					this.scoreText = BitmapFont.encodeText(String.valueOf(-1 * (GameBaseCanvas.screenHeight - getScrollLimit() - this.player.getPosY())));
					BitmapFont.drawText(graphics, this.scoreText, 10, 0, 0);
				} else {
					this.scoreText = BitmapFont.encodeText(String.valueOf(-1 * (this.player.getPosY() - GameBaseCanvas.screenHeight) - 20));
					BitmapFont.drawText(graphics, this.scoreText, 10, 0, 0);
				}
			} else if ((LevelTables.goalTypes[levelIndex] == 1) && (LevelTables.goalValues[levelIndex] == 1)) {

				this.scoreText = BitmapFont.encodeText(String.valueOf(getScrollLimit() - GameBaseCanvas.screenHeight));
				BitmapFont.drawText(graphics, this.scoreText, 10, 0, 0);
			} else {
				BitmapFont.drawText(graphics, this.zeroText, 10, 0, 0);
			}
		}
		if (System.currentTimeMillis() - this.lastHintTime > 2500) {
			this.lastHintTime = System.currentTimeMillis();
		}
		this.frameStart = System.currentTimeMillis();
		// Stun recovery runs 100 frames after a knock-out. On recovery the climb interval is
		// always 10, whatever the screen width, and cooldown drops to -1 so this runs once.
		if ((this.cooldown > 0) && (this.player.isStunned())) {
			this.cooldown--;
		}
		if ((this.cooldown == 0) && (this.player.isStunned())) {
			this.player.recover();

			this.ticks = 10;
			this.resetTicks = 10;
			this.cooldown = -1;
		}
		// The player climbs once every resetTicks paints. A knock-out sets this to 1000, which
		// pauses climbing until recovery resets it.
		this.ticks--;
		if (this.ticks == 0) {

			this.ticks = this.resetTicks;
			this.player.climb();
		}
		this.frameStart = System.currentTimeMillis();
		// Floaters move and are drawn only while the player's frame id is 0. Their y is in screen
		// coordinates, and checkFloaterHits compares it against the screen bottom without any
		// offset.
		if (this.player.getFrameId() == 0) {
			for (int fl = 0; fl < this.floaterCount; fl++) {

				this.floaters[fl].setPosition(this.floaters[fl].getX(), 
															this.floaters[fl].getY() + this.floaters[fl].getSpeed());

				this.floaters[fl].draw(graphics, this.offsetX, this.offsetY, Level.levelIndex);
			}
		}
		this.frameStart = System.currentTimeMillis();
		this.player.draw(graphics, this.offsetX, this.offsetY, getScrollLimit());

		this.frameStart = System.currentTimeMillis();
		// Limits drawing to a 40×15 corner for the soft-key glyph; this clip is still in force
		// when paint returns.
		graphics.setClip(GameBaseCanvas.screenWidth - 40, GameBaseCanvas.screenHeight - 15, 40, 15);
		graphics.setColor(0);
		BitmapFont.drawCurrentPageChar(graphics, 9, GameBaseCanvas.screenWidth - 35, GameBaseCanvas.screenHeight - 20, 0);
		this.frameStart = System.currentTimeMillis();
	}

	/**
	 * A floater counts as caught when it is within 30 px of the player horizontally and between 40
	 * and 5 px above the screen bottom. Its score comes from the last table index whose sprite
	 * matches for that index's level type; with no match, index 0's value is used. Caught floaters
	 * respawn at once, and any floater that passes the screen bottom respawns too.
	 */
	public void checkFloaterHits() {

		for (int index = 0; index < this.floaterCount; index++) {

			if ((this.floaters[index] != null) && (this.floaters[index].getX() > this.player.getPosX() - 30) && 
																			(this.floaters[index].getX() < this.player.getPosX() + 30) && 
																			(this.floaters[index].getY() > GameBaseCanvas.screenHeight - 40) && 
															(this.floaters[index].getY() < GameBaseCanvas.screenHeight - 5)) {
				if (this.floaters[index].getSpriteId() == 89) {

					levelComplete = true;
				}
				int typeIdx = 0;
				for (int entry = 0; entry < GameTables2.itemSprites.length; entry++) {

					if ((LevelTables.levelTypes[entry] == 0) && (this.floaters[index].getSpriteId() == GameTables2.itemSprites[entry])) {

						typeIdx = entry;
					}
					if ((LevelTables.levelTypes[entry] == 1) && (this.floaters[index].getSpriteId() == GameTables2.theme2ItemSprites[entry])) {

						typeIdx = entry;
					}
				}
				score += GameTables2.itemScores[typeIdx];

				respawnFloater(index);
			}
			if (this.floaters[index].getY() > GameBaseCanvas.screenHeight) {

				respawnFloater(index);
			}
		}
	}

	/**
	 * Checks every live pool object against the player in track coordinates. Pads bounce the
	 * player, pickups are scored and removed, and wall objects push the player back or launch it.
	 * Once a pickup's slot is nulled, every later test in the same pass sees null and skips that
	 * object.
	 */
	public void checkCollisions() {

		for (int obj = 0; obj < this.poolSize; obj++) {

			if (this.objects[obj] != null) {

				// Pad box: x between objX-20 and objX+30, and y within 15 px of objY+50. A
				// positive vertical velocity is reversed and any stun is cleared; otherwise the
				// velocity is raised by 1. The climb rate is then reset for the screen width.
				if ((this.objects[obj].getVariant() == -4) && (this.player.getPosX() < this.objects[obj].getX() + 30) && 
						(this.player.getPosX() > this.objects[obj].getX() - 20) && (this.player.getPosY() < this.objects[obj].getY() + 50 + 15) && 
							(this.player.getPosY() > this.objects[obj].getY() + 50 - 15)) {
					if (this.player.getVelocityY() > 0) {

						if (this.player.isStunned()) {
							this.player.recover();
						}

						this.player.setVelocityY(-1 * this.player.getVelocityY());
					} else {

						this.player.setVelocityY(this.player.getVelocityY() + 1);
					}
					if (GameBaseCanvas.screenWidth >= 352) {

						this.ticks = 5;
						this.resetTicks = 5;
					} else if (GameBaseCanvas.screenWidth >= 176) {

						this.ticks = 10;
						this.resetTicks = 10;
					} else {

						this.ticks = 30;
						this.resetTicks = 30;
					}
					this.player.setFrameId(31);
				}
				// Pickup box: x between objX-20 and objX+40, same y band as pads. Sprite 19 knocks
				// the player out: climbing is paused for 1000 ticks, cooldown restarts at 100 and
				// velocity becomes half of jumpHeight.
				if ((this.objects[obj].getVariant() > 0) && (this.player.getPosX() < this.objects[obj].getX() + 40) && 
					(this.player.getPosX() > this.objects[obj].getX() - 20) && 
						(this.player.getPosY() < this.objects[obj].getY() + 50 + 15) && 
						(this.player.getPosY() > this.objects[obj].getY() + 50 - 15) && 
								(this.objects[obj].hasVariant())) {
					if (this.objects[obj].getSpriteId() == 19) {

						this.resetTicks = 1000;
						this.ticks = 1000;
						this.cooldown = 100;
						this.player.setVelocityY(this.player.jumpHeight / 2);

						this.player.knockOut();
					}
					// Score lookup works as in checkFloaterHits, so an unmatched sprite earns
					// itemScores[0]. collected only counts the level's target sprite on collect
					// goals.
					int typeIdx = 0;
					for (int entry = 0; entry < GameTables2.itemSprites.length; entry++) {

						if ((LevelTables.levelTypes[levelIndex] == 0) && (this.objects[obj].getSpriteId() == GameTables2.itemSprites[entry])) {

							typeIdx = entry;
						}
						if ((LevelTables.levelTypes[levelIndex] == 1) && (this.objects[obj].getSpriteId() == GameTables2.theme2ItemSprites[entry])) {

							typeIdx = entry;
						}
					}
					score += GameTables2.itemScores[typeIdx];
					if ((LevelTables.goalTypes[levelIndex] == 1) && (this.objects[obj].getSpriteId() == LevelTables.goalItems[levelIndex])) {

						this.collected += 1;
					}
					this.objects[obj] = null;

					this.player.setPatternIndex(this.player.getPatternIndex() + 1);
					if (!this.player.isStunned()) {

						this.player.climb();
					}
				}
				// Wall contacts are ignored while stunned. A right-facing variant-0 object
				// triggers when the player is moving down, within 5 px of objY+50 and left of
				// objX+35. The player vibrates and bounces, then a random 0..2 chooses 0, 11 or 33
				// swingRight calls.
				if (!this.player.isStunned()) {
					if ((this.objects[obj] != null) && (this.objects[obj].getDelay() == 0) && (this.objects[obj].getVariant() == 0) && 
						(!this.objects[obj].isFacingLeft()) && (this.player.getPosX() + this.offsetX < this.objects[obj].getX() + 35) && 
						(this.player.getPosY() < this.objects[obj].getY() + 50 + 5) && (this.player.getPosY() > this.objects[obj].getY() + 50 - 5) && 
						(this.player.getVelocityY() > 0) && (this.objects[obj].getVariant() == 0)) {

						SoundManager2.vibrate(200);

						this.player.setVelocityY(-1 * this.player.getVelocityY());

						// spawnIndex is overwritten with 0..2 here, so any spawn call made after a
						// wall hit writes from that slot.
						this.spawnIndex = (Math.abs(this.random.nextInt()) % 3);
						if (this.spawnIndex == 1) {

							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
						} else if (this.spawnIndex == 2) {

							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
							this.player.swingRight();
						}
						this.objects[obj].show();
						// A delay of 20 stops this object from triggering again until its delay is
						// back at 0. Sprites 16 and 22 set frame 30; other sprites set frame 31.
						this.objects[obj].setDelay(20);
						if ((this.objects[obj].getSpriteId() == 16) || (this.objects[obj].getSpriteId() == 22)) {

							this.player.setFrameId(30);
						} else {

							this.player.setFrameId(31);
						}
					}
					// The mirrored test for objects whose isFacingLeft() is true requires the
					// player right of objX-35. The random choice here gives 0, 12 or 36 swingLeft
					// calls.
					if ((this.objects[obj] != null) && (this.objects[obj].getDelay() == 0) && (this.objects[obj].getVariant() == 0) && 
						(this.objects[obj].isFacingLeft()) && (this.player.getPosX() - this.offsetX > this.objects[obj].getX() - 35) && 
						(this.player.getPosY() < this.objects[obj].getY() + 50 + 5) && (this.player.getPosY() > this.objects[obj].getY() + 50 - 5) && 
								(this.player.getVelocityY() > 0)) {
						SoundManager2.vibrate(200);

						this.player.setVelocityY(-1 * this.player.getVelocityY());


						this.spawnIndex = Math.abs(this.random.nextInt()) % 3;
						if (this.spawnIndex == 1) {

							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
						} else if (this.spawnIndex == 2) {

							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
							this.player.swingLeft();
						}
						this.objects[obj].show();
						this.objects[obj].setDelay(20);
						if ((this.objects[obj].getSpriteId() == 36) || (this.objects[obj].getSpriteId() == 23)) {

							this.player.setFrameId(30);
						} else {

							this.player.setFrameId(31);
						}
					}
					// Variant -1 objects first update their own collided state from the player's
					// position. The fire-key tests below then launch the player by jumpHeight when
					// it is 20 to 50 px below the object's y, after which the object waits a delay
					// of 10.
					if ((this.objects[obj] != null) && (this.objects[obj].getVariant() == -1)) {

						this.objects[obj].checkCollision(this.player.getPosX(), this.player.getPosY(), this.offsetX);
					}
					if ((this.objects[obj] != null) && (this.objects[obj].getDelay() == 0) && (this.objects[obj].getVariant() == -1) && 
						(this.objects[obj].isCollided()) && (GameBaseCanvas.keyStates[GameBaseCanvas.keyFire]) && 
						(this.player.getPosX() + this.offsetX < this.objects[obj].getX() + 30) && 
						(!this.objects[obj].isFacingLeft()) && (this.player.getPosY() < this.objects[obj].getY() + 50) && 
								(this.player.getPosY() > this.objects[obj].getY() + 20)) {

						this.player.setVelocityY(this.player.jumpHeight);

						this.objects[obj].setDelay(10);
						this.objects[obj].show();
					}
					if ((this.objects[obj] != null) && (this.objects[obj].getDelay() == 0) && (this.objects[obj].getVariant() == -1) && 
						(this.objects[obj].isCollided()) && (GameBaseCanvas.keyStates[GameBaseCanvas.keyFire]) && 
						(this.objects[obj].isFacingLeft()) && (this.player.getPosX() - this.offsetX > this.objects[obj].getX() - 30) && 
						(this.player.getPosY() < this.objects[obj].getY() + 50) && (this.player.getPosY() > this.objects[obj].getY() + 20)) {

						this.player.setVelocityY(this.player.jumpHeight);

						this.objects[obj].setDelay(10);
						this.objects[obj].show();
					}
					// Variant -2 stops vertical motion when the player is within 20 px
					// horizontally and up to 30 px below the object's y. It applies only while the
					// player's own cooldown is 0, and then holds the object for a delay of 50.
					if ((this.objects[obj] != null) && (this.objects[obj].getDelay() == 0) && (this.objects[obj].getVariant() == -2) && 
						(this.player.getPosX() < this.objects[obj].getX() + 20) && 
						(this.player.getPosX() > this.objects[obj].getX() - 20) && 
						(this.player.getPosY() < this.objects[obj].getY() + 30) && 
						(this.player.getPosY() > this.objects[obj].getY()) && 
									(this.player.getCooldown() == 0)) {

						SoundManager2.vibrate(200);

						this.player.setVelocityY(0);

						this.objects[obj].setDelay(50);
						this.player.setFrameId(30);
					}
				}
			}
		}
	}
}
