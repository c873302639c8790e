/*
 * Holds one placed item with a kind number, base position and facing, and draws it each frame
 * relative to the screen offsets. checkHit sets collided from the runner's position and picks a
 * facing-dependent effect; markHit flags the item, and render clears hit once the collision ends.
 * Mode 0 draws a single sprite, with kinds 57 to 64 drawn over backing sprite 65. Mode 1 draws an
 * animation while active, or altKind frames when inactive; a sprite with an altKind starts
 * inactive, and activate shows it for 20 render calls. Kind 24 in mode 1 sweeps across the screen
 * over a track chosen by level type.
 */
import javax.microedition.lcdui.Graphics;

public final class Sprite {
	private int kind;
	private int altKind;
	/**
	 * 168 when facing right and 169 when facing left; set only on collision and kept afterwards,
	 * and drawn in mode 1 while collided.
	 */
	private int effectId = 0;
	private boolean hit = false;
	private boolean collided = false;
	/**
	 * Counts down by one per render call and stops at 0.
	 */
	public int timer = 0;
	private int baseX;
	private int baseY;
	/**
	 * The initializer sees baseY still 0; the constructor sets currentY again after baseY.
	 */
	private int currentY = baseY;
	private int velocity;
	private int mode = 0;
	private boolean active = true;
	
	private boolean facingLeft;
    private int cooldown = 0;
	
	// các biến dùng cho logic “sweep” (sprite kind = 24)
	private int sweepOffset = 60;   // độ lệch ban đầu
    private int sweepDir = +1;      // hướng di chuyển (+1 hoặc -1)
    /**
     * Never reassigned in this class, so getLane returns 2.
     */
    private int lane = 2;
    
    public final int getLane()
    {
    	return lane;
    }


	public final void activate() {
		active = true;
		cooldown = 20;
	}

	public final boolean isCollided() {
		return collided;
	}

	public final boolean isHit() {
		return hit;
	}
	public final void markHit() {
		hit = true;
	}

	/**
	 * Facing right collides when posX - colX < baseX + 50, facing left when posX - colX > baseX -
	 * 50, both with posY strictly between baseY - 20 and baseY + 100. Example: baseX 100, baseY
	 * 200, facing right, posX 160, colX 20 and posY 250 give 140 < 150, so the sprite is collided.
	 */
	public final void checkHit(int posX, int posY, int colX) {
		collided = ((!facingLeft && posX - colX < baseX + 50 && posY < baseY + 100 && posY > baseY - 20) || (facingLeft && posX
				- colX > baseX - 50 && posY < baseY + 100 && posY > baseY - 20));
		if(collided){
			if (!facingLeft) {
				effectId = 168;
			}
			if(facingLeft) {
				effectId = 169 ;
			}
		}
	}
	public final int getKind() {
		return kind;
	}
	public final void setKind(int k) {
		kind = k;
	}
	public final boolean isFacingLeft() {
		return facingLeft;
	}

	public final boolean isMoving() {
		if (velocity == 0) {
			return false;
		}
		return true;
	}

	public final int getVelocity() {
		return velocity;
	}
	public Sprite(int id, int x, int y, int vel, int md, int alt, boolean faceLeft) {
		kind = id;
		baseX = x;
		baseY = y;
		currentY = baseY;
		velocity = vel;
		mode = md;
		altKind = alt;
		if (altKind != 0) {
			active = false;
		}
		facingLeft = faceLeft;
	}

	public final int getBaseX() {
		return baseX;
	}

	public final int getBaseY() {
		return baseY;
	}

	public final int getCurrentY() {
		return currentY;
	}

	public final void setBase(int x, int y) {
		baseX = x;
		baseY = y;
	}

	public final void render(Graphics g, int screenStartX, int screenStartY, int levelIndex) {
		if (timer > 0) {
			timer--;
		}

		// hit lasts only while collided holds; the first frame without a collision clears it.
		if (hit && !collided) {
			hit = false;
		}

		if (mode == 1 && cooldown > 0) {
			cooldown--;
		}
		// Once the 20-frame cooldown from activate runs out, an altKind sprite turns inactive and
		// is drawn as altKind frames.
		if (mode == 1 && altKind != 0 && active) {
			if (cooldown == 0) {
				active = false;
			}
		}
		
	if(mode == 0) {

		// Kinds 57 to 64 are drawn over a backing sprite 65. Their x is pinned to 50 or 110 by
		// facing, and screenStartX is added when drawing.
		if (kind == 57 || kind == 58 || kind == 59 || kind == 60 || kind == 61 || kind == 62 || kind == 63 || kind == 64) {

			SpriteRenderer.drawSprite(g, 65, 20 + screenStartX, screenStartY + baseY, Graphics.LEFT | Graphics.TOP, new int[] { 0, 0, BaseCanvas.screenWidth,
					BaseCanvas.screenHeight }, false);
			// This overwrites baseX for good, so getBaseX and checkHit see the pinned value.
			baseX = (facingLeft ? 50 : 110);

			SpriteRenderer.drawSprite(g, kind, baseX + screenStartX, screenStartY + baseY + 25,
					Graphics.LEFT | Graphics.TOP, new int[] { 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight }, false);
		} else {

			SpriteRenderer.drawSprite(g, kind, baseX + screenStartX, screenStartY + baseY,
					Graphics.LEFT | Graphics.TOP, new int[] { 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight }, false);
		}
	}
		// Mode 1: Đồ vật đặc biệt
		if (mode == 1) {

			if (active) {
				// Kind 24 ==> đi lại ngang
				if (kind == 24) {
		            // Di chuyển ngang sweep (baseX nhận giá trị trước khi cập nhật)
		            if (baseX < 60) sweepDir = 1;
		            if (baseX > Math.max(BaseCanvas.screenWidth, 176) - 60) sweepDir = -1;
		            baseX = sweepOffset;
		            sweepOffset += (sweepDir == 1 ? 1 : -1);

		            // Vẽ “collar” trên đường
		            
		            if (LevelData.levelTypes[levelIndex] == 0) {
		            	//sprite 176 là khối bắt đầu, 175 là khối kết thúc
		            	// spite 177 là khối giữa có thể lặp lại
		            	if(BaseCanvas.screenWidth>176) {
		            		int startCap = 176;
		            		int endCap = 175;
		            		SpriteRenderer.drawSprite(g, startCap,     screenStartX + 20, screenStartY + baseY - 12,
		                    Graphics.LEFT|Graphics.TOP, new int[]{0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight}, false);
		            		SpriteRenderer.drawSprite(g, endCap,     BaseCanvas.screenWidth - 20-70,  screenStartY + baseY - 12,
							Graphics.LEFT|Graphics.TOP, new int[]{0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight}, false);
		            		
		            		int innerStart = 20 ;
		            		int innerEnd = BaseCanvas.screenWidth - 20;
		            		int spriteWidth  = 46;
		            		int totalInner   = innerEnd - innerStart;
		            		// số ô cần lặp
		            		int count        = totalInner / spriteWidth;
		            		
		            		for (int i = 0; i < count; i++) {
		                        int dx = innerStart + i * spriteWidth;
		                        SpriteRenderer.drawSprite(
		                            g,
		                            177,                   // mảnh giữa (mảnh lặp)
		                            dx,
		                            screenStartY + baseY - 12,
		                            Graphics.LEFT |Graphics.TOP,
		                            new int[]{0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight},
		                            false
		                        );
		                    }
		            	}else {
		            		// Screens 176 wide or narrower draw sprite 65 alone.
		            		SpriteRenderer.drawSprite(g, 65,     screenStartX + 20, screenStartY + baseY - 12,
		                            Graphics.LEFT|Graphics.TOP, new int[]{0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight}, false);
		            	}
		                
		            }
		    	
		             // Cột loại 1: vẽ sprite 30 và 31 ở hai đầu
		            if (LevelData.levelTypes[levelIndex] == 1) {
		                // Animations 30 and 31 sit at screenStartX + 10 and at screenWidth - 10;
		                // the right one does not add screenStartX.
		                SpriteRenderer.drawAnimation(g, 30,     screenStartX + 10, baseY + screenStartY,
		                        0, false, new int[]{0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight});
		                SpriteRenderer.drawAnimation(g, 31,     BaseCanvas.screenWidth-10, baseY + screenStartY,
		                        0, false, new int[]{0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight});
		            }

		            // Vẽ chính sprite (che đè lên collar)
		            SpriteRenderer.drawAnimation(g, kind, baseX + screenStartX, baseY + screenStartY,
		                    0, false, new int[]{0,0,BaseCanvas.screenWidth,BaseCanvas.screenHeight});
		        } 
				else {

					SpriteRenderer.drawAnimation(g, kind, baseX + screenStartX, baseY + screenStartY,
							0, false, new int[] { 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight });
				}
			} else if (altKind != 0) {// draw sprite đổi

				// Inactive mode-1 sprites show altKind frames; with altKind 0 nothing is drawn.
				SpriteRenderer.drawFrames(g, altKind, baseX + screenStartX, baseY + screenStartY, false,
						new int[] { 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight });
			}

			// draw hiệu ứng chạm hit
			if (collided) {
				// Both facings draw the same way, since effectId from checkHit already carries the
				// facing.
				if (!facingLeft) {
					SpriteRenderer.drawSprite(g, effectId, baseX + screenStartX - 15, baseY + screenStartY - 4,
							Graphics.LEFT | Graphics.TOP, new int[] { 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight }, false);
				}

				if (facingLeft) {
					SpriteRenderer.drawSprite(g, effectId, baseX + screenStartX - 15, baseY + screenStartY - 4,
							Graphics.LEFT | Graphics.TOP, new int[] { 0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight }, false);
				}
			}
		}
	}
}
