/*
 * Runs one Level each frame. drawOverlay paints the world and then applies the keys held in
 * keyStates, either as gameplay or as free scrolling, chosen by LevelTables.levelTypes at
 * Level.levelIndex. The Level in world is built by onShow, onLoadStep or on entering screen 17,
 * and drawOverlay, the update methods and setMode all use it. Scrolling works by changing the
 * world's x and y, so the view follows the player.
 */
import javax.microedition.lcdui.Graphics;

public class GameScreen2 extends GameBaseCanvas {

    private Level world = null;

    private long previousFrameTime = 0L;

    private long currentFrameTime = 0L;

    public GameScreen2() {
        setMaxLevel(-1);
        SoundManager2.loadMusic();
    }

    public void drawOverlay(Graphics graphics) {
        currentFrameTime = System.currentTimeMillis();
        // A gap of more than one second between frames, as after a pause, requests garbage
        // collection; the first frame is skipped because previousFrameTime is still 0.
        if (currentFrameTime - previousFrameTime > 1000L && previousFrameTime != 0L) {
            Runtime.getRuntime().gc();
        }
        previousFrameTime = currentFrameTime;
        if (currentScreen == 17) {
            world.setTheme(maxLevel + 1);
        }
        // Rebuilds the level once, when screen 17 begins. pendingAction keeps it from running again.
        if (currentScreen == 17 && pendingAction == 0) {
            pendingAction = 1;
            world = null;
            world = new Level(0);
        }
        world.paint(graphics);
        // Types 0 and 1 in levelTypes are playable. Any other value scrolls the title view.
        if (LevelTables.levelTypes[Level.levelIndex] == 0
            || LevelTables.levelTypes[Level.levelIndex] == 1) {
            updateGamePlay();
        } else {
            updateTitleScroll();
        }
    }
    public void onShow() {
        resumed = true;
        // A fresh Level with cleared score and credits is built only when maxLevel is 1 and the
        // screen is not 14.
        if (maxLevel == 1 && currentScreen != 14) {
            Level.score = 0;
            Level.credits = 0;
            Level.levelComplete = false;
            world = null;
            world = new Level(0);
        }
    }
    public void updateTitleScroll() {
        if (keyStates[keyRight]) {
            world.player.swingRight();
        }
        if (keyStates[keyLeft]) {
            world.player.swingLeft();
        }
        if (keyStates[keyRight]) {
            // Scrolls right 2 pixels at a time while the world's right edge is past the screen, so
            // a 480-wide world on a 240-wide screen stops at x -240.
            if (-world.getX() + GameBaseCanvas.screenWidth < world.getWidth()) {
                world.setX(world.getX() - 2);
            }
        } else if (keyStates[keyLeft] && world.getX() < -3) {
            // Scrolling left stops once x reaches -3 or above.
            world.setX(world.getX() + 2);
        }
        world.checkFloaterHits();
        if (keyStates[keySoftRight]) {
            changeScreen(0);
        }
    }
    public void updateGamePlay() {
        world.player.setRightBound(world.getX(), world.getY(), world.getWidth());
        if (keyStates[keyRight]) {
            world.player.swingRight();
        }
        if (keyStates[keyLeft]) {
            world.player.swingLeft();
        }
        // recover is allowed only while the player is more than 40 pixels below the top scroll
        // limit.
        if (keyStates[keyUp] && world.player.getPosY() - 40 > -world.getScrollLimit()) {
            world.player.recover();
        }
        if (keyStates[keySoftRight]) {
            changeScreen(0);
        }
        if (keyStates[keyFire] && world.isGrounded()) {
            world.requestJump();
        }
        // The world moves opposite to the player's horizontal velocity, staying within 3 pixels of
        // either edge.
        if (world.player.getVelocityX() > 0) {
            if (world.getX() + world.getWidth() - 3 > GameBaseCanvas.screenWidth) {
                world.setX(world.getX() - world.player.getVelocityX());
            }
        } else if (world.player.getVelocityX() < 0 && world.getX() < -3) {
            world.setX(world.getX() - world.player.getVelocityX());
        }
        if (world.player.getVelocityY() > 0) {
            if (world.getY() < world.getScrollLimit()) {
                world.setY(world.getY() + world.player.getVelocityY());
            }
        } else if (world.player.getVelocityY() < 0) {
            // Upward scrolling needs y above 1 and the player's negated y below the scroll limit
            // minus half the screen height.
            if (world.getY() > 1 && -1 * world.player.getPosY() < world.getScrollLimit() - GameBaseCanvas.screenHeight / 2) {
                world.setY(world.getY() + world.player.getVelocityY());
            }
        }
        // Collisions are checked after the view has moved for this frame.
        world.checkCollisions();
    }
    public void setMode(int value) {
        Level.levelIndex = value;
        // Only the level data is reloaded here, so world must already exist.
        world.loadLevel(Level.levelIndex);
    }
    public void onLoadStep(int level) {
        world = new Level(0);
    }
}
