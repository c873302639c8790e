/*
 * Holds one on-screen entity's position, sprite ids and state flags, and draws it once per frame.
 * checkCollision tests a target point against a box on the entity's side and sets the collided
 * flag and effect sprite. draw then counts down timers, clears the hit flag when not collided, and
 * renders by kind: kind 0 as one anchored sprite, kind 1 as its main sprite or, while hidden, its
 * alternate sprite, plus a collision effect. show starts a short countdown, after which a kind 1
 * entity with an alternate sprite hides again.
 */
import javax.microedition.lcdui.Graphics;

public class Enemy {

    private int spriteId;
    private int altSpriteId;
    /**
     * Sprite id drawn as the collision effect; checkCollision sets it to 160 on either side.
     */
    private int effectTimer = 0;
    private boolean hit = false;
    private boolean collided = false;
    public int timer = 0;
    private int x;
    private int y;
    private int baseY = 0;
    private int value;
    private int kind = 0;
    private boolean visible = true;
    private boolean fromRight;
    /**
     * Horizontal position used by swinging sprites 35 and 17; it starts at 60, so their first
     * swinging frame moves x to 60 whatever x was given.
     */
    private int swingX = 60;
    private int swingDir = 1;
    /**
     * Counts down once per draw for kind 1; when it reaches 0, an entity with an alternate sprite
     * hides.
     */
    private int idleTimer = 0;
    private int speed = 2;

    public int getSpeed() {
        return speed;
    }

    public void setTimer(int timer) {
        this.timer = timer;
    }

    public int getTimer() {
        return this.timer;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void show() {
        this.visible = true;
        // Gives 20 draw calls of visibility before a kind 1 entity with an alternate sprite
        // switches back to it.
        this.idleTimer = 20;
    }

    public void hide() {
        this.visible = false;
    }

    public boolean isCollided() {
        return this.collided;
    }

    public boolean isHit() {
        return this.hit;
    }

    public void setHit() {
        this.hit = true;
    }

    public void checkCollision(int targetX, int targetY, int offsetX) {
        // The target collides inside the vertical band y-20 < targetY < y+100, and horizontally
        // when it is left of x+50 (not fromRight) or right of x-50 (fromRight), after subtracting
        // offsetX. Example: x=100, offsetX=0, not fromRight: targetX 149 collides, 150 does not.
        this.collided = !this.fromRight && targetX - offsetX < this.x + 50 && targetY < this.y + 100 && targetY > this.y - 20 || this.fromRight && targetX - offsetX > this.x - 50 && targetY < this.y + 100 && targetY > this.y - 20;
        if (this.collided && !this.fromRight) {
            this.effectTimer = 160;
        }

        if (this.collided && this.fromRight) {
            this.effectTimer = 160;
        }
    }

    public int getSpriteId() {
        return this.spriteId;
    }

    public void setSpriteId(int spriteId) {
        this.spriteId = spriteId;
    }

    public boolean isFromRight() {
        return this.fromRight;
    }

    public boolean hasValue() {
        return this.value != 0;
    }

    public int getValue() {
        return this.value;
    }

    public Enemy(int spriteId, int x, int y, int value, int kind, int altSpriteId, boolean fromRight) {
        this.spriteId = spriteId;
        this.x = x;
        this.y = y;
        // baseY keeps the starting y; setPosition does not change it.
        this.baseY = y;
        this.value = value;
        this.kind = kind;
        this.altSpriteId = altSpriteId;
        // A nonzero alternate sprite makes the entity start hidden, so draw shows altSpriteId
        // until show is called.
        if (this.altSpriteId != 0) {
            this.visible = false;
        }

        this.fromRight = fromRight;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getBaseY() {
        return this.baseY;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void draw(Graphics graphics, int offsetX, int offsetY, int levelIndex) {
        // Counts down by one per draw call and stops at 0.
        if (this.timer > 0) {
            --this.timer;
        }

        if(this.value == -2)
        	this.value = -2;
        // Hit survives only while collided is still set from the last checkCollision.
        if (this.hit && !this.collided) {
            this.hit = false;
        }

        if (this.kind == 1 && this.idleTimer > 0) {
            --this.idleTimer;
        }

        // Once the idle countdown from show runs out, the entity hides and its alternate sprite is
        // drawn again.
        if (this.kind == 1 && this.altSpriteId != 0 && this.visible && this.idleTimer == 0) {
            this.visible = false;
        }

        if (this.kind == 0) {
            SpriteRenderer.drawAnchored(graphics, this.spriteId, this.x + offsetX, offsetY + this.y, 20, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight}, false);
        }

        if (this.kind == 1) {
            if (this.visible) {
                if (this.spriteId != 35 && this.spriteId != 17) {
                    SpriteRenderer.drawSprite(graphics, this.spriteId, this.x + offsetX, this.y + offsetY, 0, false, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight});
                } else {
                    // Sprites 35 and 17 swing horizontally between the screen edges
                    if (this.x < 60) {
                        this.swingDir = 1;
                    }

                    
                    // On screens 176 wide or narrower the right turn point is fixed at x > 116;
                    // otherwise it is screenWidth-60, e.g. x > 180 on a 240-wide screen.
                    if(GameCanvas.screenWidth <= 176)
                    	 {
                    if (this.x > 176 - 60) {
                        this.swingDir = -1;
                    }
                    	 }
                    	 else
                    	 {
                    if (this.x > GameCanvas.screenWidth-60) {
                        this.swingDir = -1;
                        
                    }
                    	 }
                    int previousSwingX = this.swingX;
                    if (this.swingDir == 1) {
                        ++this.swingX;
                    } else {
                        --this.swingX;
                    }

                    // x takes the value from before the step, so it trails swingX by one pixel.
                    this.x = previousSwingX;
                    // Decor type 0 draws sprite 46 at the left. On wider screens, the left copy is
                    // clipped at offsetX+90, a right copy is clipped from screenWidth-90, and
                    // sprite 164 fills between them every 38 pixels. For example, width 240 gives
                    // (240-40)/38 = 5 segments at x 20, 58, 96, 134 and 172. Any exception from
                    // this drawing is caught and ignored.
                    if (LevelData.decorTypes[levelIndex] == 0) {
                        try {
                            if(GameCanvas.screenWidth <= 176)
                           	 {
                            SpriteRenderer.drawAnchored(graphics, 46, 20 + offsetX, this.y + offsetY - 12, 20, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight}, false);
                           	 }
                           	 else
                           	 {
                            SpriteRenderer.drawAnchored(graphics, 46, 20 + offsetX, this.y + offsetY - 12, 20, new int[]{0, 0, offsetX + 90, GameCanvas.screenHeight}, false);
                            int rightPartX = GameCanvas.screenWidth - 20 - 141;
                            SpriteRenderer.drawAnchored(graphics, 46, rightPartX, this.y + offsetY - 12, 20, new int[]{GameCanvas.screenWidth - 20 - 70, 0, GameCanvas.screenWidth, GameCanvas.screenHeight}, false);
                            int segmentCount = (GameCanvas.screenWidth - 40) / 38;

                            for(int segment = 0; segment < segmentCount; ++segment) {
                                SpriteRenderer.drawAnchored(graphics, 164, 20 + segment * 38, this.y + offsetY - 12, 20, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight}, false);
                            }
                           	 }
                        } catch (Exception e) {
                        }
                    }

                    if (LevelData.decorTypes[levelIndex] == 1) {
                        // Decor type 1 draws posts at both sides; the right one at screenWidth-10
                        // ignores offsetX.
                        SpriteRenderer.drawSprite(graphics, 22, 10 + offsetX, this.y + offsetY, 0, false, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight});
                        SpriteRenderer.drawSprite(graphics, 23, GameCanvas.screenWidth - 10, this.y + offsetY, 0, false, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight});
                    }
                    
                    // The main sprite is drawn after the decoration so it appears on top.
                    SpriteRenderer.drawSprite(graphics, this.spriteId, this.x + offsetX, this.y + offsetY, 0, false, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight});
                }
            } else {
                try {
                    // Hidden entities draw nothing when they have no alternate sprite.
                    if (this.altSpriteId != 0) {
                        SpriteRenderer.drawSimple(graphics, this.altSpriteId, this.x + offsetX, this.y + offsetY, false, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight});
                    }
                } catch (Exception e) {
                }
            }

            try {
                if (this.collided) {
                    // The clip is reset to the full screen before the effect is drawn. effectTimer
                    // is used as the sprite id, drawn 15 pixels left and 4 pixels up from the
                    // entity for either side.
                    graphics.setClip(0, 0,GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.setColor(0);
                    if (!this.fromRight) {
                        SpriteRenderer.drawAnchored(graphics, this.effectTimer, this.x + offsetX - 15, this.y + offsetY - 4, 20, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight}, false);
                    }

                    if (this.fromRight) {
                        SpriteRenderer.drawAnchored(graphics, this.effectTimer, this.x + offsetX - 15, this.y + offsetY - 4, 20, new int[]{0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight}, false);
                    }
                }
            } catch (Exception e) {
            }
        }

    }
}
