/*
 * Tracks one runner's position, horizontal speed and vertical timer, and moves and draws it on
 * each render call. Callers use accelerate or decelerate, which change velocityX by one step after
 * delayCount passes gravityDelay, plus an extra step per call while grounded; jump and land switch
 * that delay between 10 and 3. render then picks an animation state from animFrame and the sign of
 * jumpTimer, shifts posY by jumpTimer, stops posX at the level edges and adds velocityX. In mode 2
 * velocityX is not used, and accelerate or decelerate move posX 2 pixels within the screen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * posX moves by velocityX, the horizontal speed, and posY moves by jumpTimer, the vertical speed.
 */
public final class Runner {
    private int posX;
    private int posY;
    private int rightBound;
    public int speedLimit;
    private int jumpTimer = 0;
    private int velocityX;
    /**
     * Number of consecutive accelerate or decelerate calls, counted in delayCount, that must pass
     * before velocityX takes a step; jump sets 10, land sets 3.
     */
    public int gravityDelay = 5;
    private boolean grounded = false;
    /**
     * Signed press counter: accelerate raises it and decelerate lowers it, and each resets it to 0
     * after a step; the edge stops in render negate it.
     */
    private int delayCount = 0;
    private int animFrame;
    /**
     * Set to 20 by setState for states 2 and 36; render counts it down only while airborne and
     * picks a new state only once it is 0.
     */
    private int flashTimer = 0;
    private int state;
    private int mode = 1;

    /**
     * Field initializers run before the constructor body, so this is already 10 when the
     * constructor copies it into speedLimit.
     */
    public int baseSpeedLimit = 10;
    public final void setMode(int m) {
        mode = m;
        if (mode == 2) {
            grounded = true;
        }
    }

    public final boolean isGrounded() {
        return grounded;
    }

    /**
     * Maps each airborne state to its landing state: 4 or 8 to 21, 5 or 9 to 22, and 6, 10 or any
     * other state to 23.
     */
    public final void land() {
        gravityDelay = 3;
        grounded = true;
        switch (state) {
        case 4:
        case 8:
            state = 21;
            return;
        case 5:
        case 9:
            state = 22;
            return;
        case 6:
        case 10:
            state = 23;
            return;
        }
state = 23;
    }

    /**
     * With gravityDelay 10, an airborne accelerate steps velocityX only on the 11th call in a row,
     * and grounded false removes the extra step per call.
     */
    public final void jump() {
        gravityDelay = 10;
        grounded = false;
    }

    public final int getFlashTimer() {
        return flashTimer;
    }

    public final void setState(int s) {
        if (s == 2 || s == 36) {
            flashTimer = 20;
        }
        state = s;
    }

    public final int getAnimFrame() {
        return animFrame;
    }

    public final void setAnimFrame(int frame) {
        animFrame = frame;
    }

    /**
     * Horizontal speed depends on screen width: 5 at 352 or wider, 4 otherwise. The speed cap is
     * 12 or baseSpeedLimit (10).
     */
    public Runner(int numJumps, int x, int y) {
        state = 3;
        posX = x;
        posY = y;
        if (BaseCanvas.screenWidth >= 352) {
            jumpTimer = 0;
            speedLimit = 12;
            velocityX = 5;
            return;
        }
        if (BaseCanvas.screenWidth >= 176) {
            jumpTimer = 0;
            speedLimit = baseSpeedLimit;
            velocityX = 4;
            return;
        }
		jumpTimer = 0;
		speedLimit = 10;
		velocityX = 4;
    }

    public final int getState() {
        return state;
    }

    /**
     * Only levelWidth is stored; render compares posX + 52 against it.
     */
    public final void setRightBound(int cameraX, int cameraY, int levelWidth) {
        rightBound = levelWidth;
    }

    public final int getJumpTimer() {
        return jumpTimer;
    }

    public final void setJumpTimer(int timer) {
        jumpTimer = timer;
    }

    /**
     * Zeroes velocityX whatever dir is.
     */
    public final void resetVelocity(int dir) {
        velocityX = 0;
    }

    public final int getVelocityX() {
        return velocityX;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    public final void setPosition(int camX, int camY) {
        posX = camX;
        posY = camY;
    }

    public final void render(Graphics g, int camX, int camY, int scrollStart) {
        if (state != 0 && !grounded && flashTimer > 0) {
            --flashTimer;
        }
        // A zero jumpTimer is pushed to -1, so render never moves posY with a zero timer while
        // state is nonzero.
        if (jumpTimer == 0 && state != 0) {
            --jumpTimer;
        }
        // Inside this block grounded is false, so each ternary yields its airborne state:
        // animFrame 0-1, 2-4 and 5-7 map to 4, 5 and 6 while rising (jumpTimer > 0) and to 8, 9
        // and 10 otherwise; other frames give 6 or 10.
        if (flashTimer == 0 && state != 0 && !grounded) {
            if (jumpTimer > 0) {
                switch(animFrame) {
                case 0:
                case 1:
                    state = grounded ? 21 : 4;
                    break;
                case 2:
                case 3:
                case 4:
                    state = grounded ? 22 : 5;
                    break;
                case 5:
                case 6:
                case 7:
                    state = grounded ? 23 : 6;
                    break;
                default:
state = 6;
}
			} else if (flashTimer == 0) {
                switch(animFrame) {
                case 0:
                case 1:
                    state = grounded ? 21 : 8;
                    break;
                case 2:
                case 3:
                case 4:
                    state = grounded ? 22 : 9;
                    break;
                case 5:
                case 6:
                case 7:
                    state = grounded ? 23 : 10;
                    break;
                default:
state = 10;
}
}
        }
        // A positive jumpTimer lowers posY. Once Math.abs(posY) + 45 reaches scrollStart,
        // jumpTimer is forced to -speedLimit: with posY -100, scrollStart 120 and speedLimit 10,
        // 145 >= 120, so posY becomes -90.
        if (Math.abs(posY) + 45 < scrollStart) {
            posY -= jumpTimer;
        } else {
            jumpTimer = -speedLimit;
            posY -= jumpTimer;
        }
        if (mode != 2) {
            if (velocityX > 0) {
                // rightBound holds the level width. The 37+15 margin stops the runner
                // at the right edge, nudging it back one pixel and reversing the delay count.
                if (posX + 37 + 15 > rightBound) {
                    velocityX = 0;
                    --posX;
                    delayCount = -1 * delayCount;
                }
            } else if (posX - velocityX - 15 - 37 < 0) {
                // A velocityX of zero also reaches this test, so a resting runner with posX below
                // 52 is pushed right one pixel per frame; with posX 48 and velocityX -3, 48 + 3 -
                // 52 is -1, so the runner stops at 49.
                velocityX = 0;
                ++posX;
                delayCount = -1 * delayCount;
            }
        }
        if (mode != 2) {
            posX += velocityX;
        }
        // Both draws use a full-screen clip; landing states 21 to 23 get animation 15 drawn on
        // top.
        SpriteRenderer.drawAnimation(g, state, posX + camX, posY + camY,
                0, false, new int[]{0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight});
        if (state == 21 || state == 22 || state == 23) {
            SpriteRenderer.drawAnimation(g, 15, posX + camX, posY + camY,
                    0, false, new int[]{0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight});
        }
    }

    /**
     * Lowers jumpTimer by one per call down to -speedLimit - 1 and skips zero: from 1 a single
     * call gives -1, and with speedLimit 10 it stops at -11.
     */
    public final void tickJump() {
        if (jumpTimer >= -1 * speedLimit && state != 0) {
            jumpTimer--;
        }
        if (jumpTimer == 0 && state != 0) {
            jumpTimer--;
        }
    }

    /**
     * While grounded, the extra step per call lets velocityX reach -speedLimit - 1; in the air
     * only the counted step applies. Mode 2 instead moves posX left by 2 while posX - 38 is
     * positive.
     */
    public final void decelerate() {
        if (mode != 2) {
            delayCount--;
            if (-delayCount > gravityDelay && velocityX >= -1 * speedLimit) {
                velocityX--;
                delayCount = 0;
            }
            if (velocityX >= -1 * speedLimit && grounded) {
                velocityX--;
            }
        } else if (posX - 37 - 1 > 0) {
            posX -= 2;
        }
    }

    /**
     * Mirror of decelerate: velocityX can reach speedLimit + 1, and mode 2 moves posX right by 2
     * while posX + 38 stays below the screen width.
     */
    public final void accelerate() {
        if (mode != 2) {
            delayCount++;
            if (delayCount > gravityDelay && velocityX <= speedLimit) {
                velocityX++;
                delayCount = 0;
            }
            if (velocityX <= speedLimit && grounded) {
                velocityX++;
            }
        } else if (posX + 37 + 1 < BaseCanvas.screenWidth) {
            posX += 2;
        }
    }
}
