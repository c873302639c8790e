import javax.microedition.lcdui.Graphics;

/**
 * Main game canvas. Each frame runs GC after long gaps, ticks the world, renders it, then handles
 * play or title scrolling depending on the state table.
 */
public class GameScreen2 extends GameBaseCanvas {

    private Level world = null;

    private long previousFrameTime = 0L;

    private long currentFrameTime = 0L;

    public GameScreen2() {
        setScreen(-1);
        SoundManager2.loadMusic();
    }

    public void renderFrame(Graphics graphics) {
        currentFrameTime = System.currentTimeMillis();
        // Collects garbage when more than a second passed since the last frame, a gap that is
        // never seen during normal play. The first frame is skipped.
        if (currentFrameTime - previousFrameTime > 1000L && previousFrameTime != 0L) {
            Runtime.getRuntime().gc();
        }
        previousFrameTime = currentFrameTime;
        if (mode == 17) {
            world.tick(level + 1);
        }
        // Rebuilds the level once, when mode 17 begins. loadStage keeps it from running again.
        if (mode == 17 && loadStage == 0) {
            loadStage = 1;
            world = null;
            world = new Level(0);
        }
        world.render(graphics);
        // States 0 and 1 in stateTableA are playable. Any other value scrolls the title view.
        if (LevelTables.stateTableA[Level.stateIndex] == 0
            || LevelTables.stateTableA[Level.stateIndex] == 1) {
            updateGamePlay();
        } else {
            updateTitleScroll();
        }
    }
    public void onShow() {
        dirty = true;
        if (level == 1 && mode != 14) {
            Level.startX = 0;
            Level.startY = 0;
            world = null;
            world = new Level(0);
        }
    }
    public void updateTitleScroll() {
        if (keyStates[KEY_RIGHT]) {
            world.hero.moveRight();
        }
        if (keyStates[KEY_LEFT]) {
            world.hero.moveLeft();
        }
        if (keyStates[KEY_RIGHT]) {
            // world X is zero or negative. Scrolling stops once the right edge of the view reaches
            // the world width. Left scrolling stops a few pixels short of 0.
            if (-world.getX() + GameBaseCanvas.screenWidth < world.getWidth()) {
                world.setX(world.getX() - 2);
            }
        } else if (keyStates[KEY_LEFT] && world.getX() < -3) {
            world.setX(world.getX() + 2);
        }
        world.updatePhysics();
        if (keyStates[KEY_MENU]) {
            resetInput(0);
        }
    }
    public void updateGamePlay() {
        world.hero.place(world.getX(), world.getY(), world.getWidth());
        if (keyStates[KEY_RIGHT]) {
            world.hero.moveRight();
        }
        if (keyStates[KEY_LEFT]) {
            world.hero.moveLeft();
        }
        // Jumping is only allowed while the hero has at least 40 pixels of headroom below the top
        // limit.
        if (keyStates[KEY_UP] && world.hero.getFootY() - 40 > -world.getMaxY()) {
            world.hero.jump();
        }
        if (keyStates[KEY_MENU]) {
            resetInput(0);
        }
        if (keyStates[KEY_FIRE] && world.canFire()) {
            world.fire();
        }
        // The camera moves opposite to the hero's horizontal velocity, within a 3-pixel margin of
        // each world edge.
        if (world.hero.getVelocityX() > 0) {
            if (world.getX() + world.getWidth() - 3 > GameBaseCanvas.screenWidth) {
                world.setX(world.getX() - world.hero.getVelocityX());
            }
        } else if (world.hero.getVelocityX() < 0 && world.getX() < -3) {
            world.setX(world.getX() - world.hero.getVelocityX());
        }
        if (world.hero.getVelocityY() > 0) {
            if (world.getY() < world.getMaxY()) {
                world.setY(world.getY() + world.hero.getVelocityY());
            }
        } else if (world.hero.getVelocityY() < 0) {
            if (world.getY() > 1 && -1 * world.hero.getFootY() < world.getMaxY() - GameBaseCanvas.screenHeight / 2) {
                world.setY(world.getY() + world.hero.getVelocityY());
            }
        }
        world.updateCamera();
    }
    public void setMode(int value) {
        Level.stateIndex = value;
        world.applyState(Level.stateIndex);
    }
    public void createNewWorld(int level) {
        world = new Level(0);
    }
}
