import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * SpriteData handles all sprite, sprite frame, and sprite animation data
 * for the game. It loads sprite data from resource files and provides
 * methods to draw sprites, frames, and animations.
 */
public final class SpriteData {
	// Anchor constants for drawing
	public static final int ANCHOR_TOP_LEFT = 20; // Top-left anchor
	public static final int ANCHOR_TOP_HCENTER = 17; // Top horizontal center
	public static final int ANCHOR_TOP_RIGHT = 24; // Top-right anchor
	public static final int ANCHOR_VCENTER_LEFT = 6; // Vertical center left
	public static final int ANCHOR_CENTER = 3; // Center anchor
	public static final int ANCHOR_VCENTER_RIGHT = 10; // Vertical center right
	public static final int ANCHOR_BOTTOM_LEFT = 36; // Bottom-left anchor
	public static final int ANCHOR_BOTTOM_HCENTER = 33; // Bottom horizontal center
	public static final int ANCHOR_BOTTOM_RIGHT = 40; // Bottom-right anchor

	private static short[] subInfo; // sprite sub-image info (image id and transform)
	private static byte[] subOffsetX; // sub-image X offsets
	private static byte[] subOffsetY; // sub-image Y offsets
	private static short[] subWidth; // sub-image widths
	private static short[] subHeight; // sub-image heights

	public static short[] frameSubStart; // start index for each frame in the frame entry arrays
	public static short[] frameSubEntries; // packed entries (id and type) for frames
	public static short[] frameOffsetX; // X offsets for frame positioning
	public static short[] frameOffsetY; // Y offsets for frame positioning

	public static short[] animFrameStart; // start index for each animation in its entries
	public static short[] animFrameEntries; // packed entries (id and type) for animations
	public static Image[] images; // loaded sprite images

	/**
	 * An entry packs two fields into one short: the id sits in the low 13 bits and the type in the
	 * top 3 bits. For example, 8197 (0x2005) has id 5 and type 1. The shift is arithmetic on a
	 * short, so an entry with its top bit set gives a negative type.
	 */
	public static final int TYPE_SHIFT = 13; // shift for type info
	public static final int ID_MASK = 8191; // (1<<13)-1, mask for the id part of an entry

	public static int tick = 0; // animation tick counter
	public static final int DEFAULT_ANIM_SPEED = 10; // default animation speed in ticks

	/**
	 * Loads sprite data from the specified resource file.
	 *
	 * @param resourceName the name of the resource file to load
	 */
	public static void loadData(String resourceName) {
		try {
			DataInputStream input;

			// Open resource stream
			input = GameUtils.openResourceStream(resourceName);

			// Read sub-image count
			short subCount = input.readShort();
			// The fields below are read in file order, so the order of these reads must match the
			// resource layout exactly.
			System.out.println("Sub cnt " + subCount);

			// Read sub-image data
			subInfo = GameUtils.readShorts(input, subCount);
			subOffsetX = GameUtils.readBytes(input, subCount);
			subOffsetY = GameUtils.readBytes(input, subCount);
			subWidth = GameUtils.readShorts(input, subCount);
			subHeight = GameUtils.readShorts(input, subCount);

			// Read frame count
			short frameCount = input.readShort();
			System.out.println("Frame cnt " + frameCount);

			// Read frame data
			frameSubStart = GameUtils.readShorts(input, frameCount);

			// Read frame sub-image data
			short frameSubCount = input.readShort();
			frameSubEntries = GameUtils.readShorts(input, frameSubCount);
			frameOffsetX = GameUtils.readShorts(input, frameSubCount);
			frameOffsetY = GameUtils.readShorts(input, frameSubCount);

			// Read animation data
			short animCount = input.readShort();
			System.out.println("Anim cnt " + animCount);
			animFrameStart = GameUtils.readShorts(input, animCount);
			animFrameEntries = GameUtils.readShorts(input, input.readShort());

			// Close stream
			input.close();

			// Initialize image array
			images = new Image[61];
		} catch (Throwable t) {
			// Any failure, including a checked IOException, propagates unchecked to the caller.
			// Fields that were already read stay assigned.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Draws an image by its image id at the specified coordinates.
	 *
	 * @param g the Graphics context
	 * @param imid image id in the images array
	 * @param x drawing x coordinate
	 * @param y drawing y coordinate
	 * @param anchor anchor flags used to offset the drawing position
	 * @param clipRect clipping rectangle
	 */
	public static void drawImageById(Graphics g, int imid, int x, int y, int anchor, int[] clipRect) {
		Image src = images[imid];
		GameUtils.setClipRect(g, clipRect);
		x += GameUtils.anchorOffsetX(src.getWidth(), anchor);
		y += GameUtils.anchorOffsetY(src.getHeight(), anchor);
		g.clipRect(x, y, src.getWidth(), src.getHeight());

		// Drawing is skipped when the intersected clip has no width.
		if ((g.getClipWidth() | g.getClipWidth()) > 0) { // Ensure clip region is valid
			g.drawImage(src, x, y, 0);
		}
	}

	/**
	 * Draws a specified image at the specified coordinates.
	 *
	 * @param g the Graphics context
	 * @param src source image to draw
	 * @param x drawing x coordinate
	 * @param y drawing y coordinate
	 * @param anchor anchor flags used to offset the drawing position
	 * @param clipRect clipping rectangle
	 */
	public static void drawImage(Graphics g, Image src, int x, int y, int anchor, int[] clipRect) {
		if (src == null) {
			return;
		}

		GameUtils.setClipRect(g, clipRect);
		x += GameUtils.anchorOffsetX(src.getWidth(), anchor);
		y += GameUtils.anchorOffsetY(src.getHeight(), anchor);
		g.clipRect(x, y, src.getWidth(), src.getHeight());

		if ((g.getClipWidth() | g.getClipWidth()) > 0) { // Ensure clip region is valid
			g.drawImage(src, x, y, 0);
		}
	}

	/**
	 * Checks if the given sub-image id is out of range.
	 *
	 * @param subid sub-image id to check
	 * @return true if out of range, false otherwise
	 */
	public static boolean isOutOfRange(int subid) {
		// Returns true when subid is the array length or greater.
		if (subInfo.length <= subid) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the X offset of a sub-image.
	 *
	 * @param subid sub-image id
	 * @return X offset as a short
	 */
	public static short getSubX(int subid) {
		// Offsets are stored as one byte each and widened by GameUtils.
		return GameUtils.lowByteAsShort(subOffsetX[subid]);
	}

	/**
	 * Gets the Y offset of a sub-image.
	 *
	 * @param subid sub-image id
	 * @return Y offset as a short
	 */
	public static short getSubY(int subid) {
		return GameUtils.lowByteAsShort(subOffsetY[subid]);
	}

	/**
	 * Gets the width of a sub-image.
	 *
	 * @param subid sub-image id
	 * @return width as a short
	 */
	public static short getSubWidth(int subid) {
		return (short) subWidth[subid];
	}

	/**
	 * Gets the height of a sub-image.
	 *
	 * @param subid sub-image id
	 * @return height as a short
	 */
	public static short getSubHeight(int subid) {
		return (short) subHeight[subid];
	}

	/**
	 * Gets the image id of a sub-image.
	 *
	 * @param subid sub-image id
	 * @return image id masked with ID_MASK
	 */
	public static int getSubImageId(int subid) {
		return subInfo[subid] & ID_MASK;
	}

	/**
	 * Gets the transform of a sub-image (used when drawing its region).
	 *
	 * @param subid sub-image id
	 * @return type value
	 */
	public static int getSubType(int subid) {
		return (subInfo[subid] >> TYPE_SHIFT) & 7;
	}

	/**
	 * Draws a sub-image by its id.
	 *
	 * @param g graphics context
	 * @param subid sub-image id
	 * @param x drawing x coordinate
	 * @param y drawing y coordinate
	 * @param anchor anchor flags used to offset the drawing position
	 * @param clipRect clipping rectangle
	 * @param mirror whether to mirror horizontally
	 */
	public static void drawSub(Graphics g, int subid, int x, int y, int anchor, int[] clipRect, boolean mirror) {
		if (subid == -1) {
			return;
		}

		short left = getSubX(subid);
		short top = getSubY(subid);
		short width = getSubWidth(subid);
		short height = getSubHeight(subid);

		// Calculate final drawing coordinates
		x += GameUtils.anchorOffsetX(width, anchor);
		y += GameUtils.anchorOffsetY(height, anchor);

		// With no clipRect, the clip is replaced by the sub-image rectangle alone. Otherwise it
		// becomes the intersection of the two.
		if (clipRect == null) {
			g.setClip(x, y, width, height);
		} else {
			GameUtils.setClipRect(g, clipRect);
			g.clipRect(x, y, width, height);
		}

		int imid = getSubImageId(subid);
		int type = getSubType(subid);

		if ((g.getClipWidth() | g.getClipWidth()) > 0) {
			try {
				// Mirror the sprite horizontally if needed
				if (mirror) {
					// XOR toggles the mirror bit, so a sub-image whose stored transform already
					// mirrors it is drawn unmirrored when mirror is set.
					type ^= Sprite.TRANS_MIRROR;
				}

				// Draw the selected sprite region
				g.drawRegion(images[imid], left, top, width, height, type, x, y, Graphics.TOP | Graphics.LEFT);
			} catch (Exception e) {
				System.out.println("imid = " + imid);
				System.out.println("subid = " + subid);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws a composed frame at the given coordinates.
	 *
	 * @param g graphics context
	 * @param frameNum frame number
	 * @param x drawing x coordinate
	 * @param y drawing y coordinate
	 * @param mirror whether to mirror horizontally
	 * @param clipRect clipping rectangle
	 */
	public static void drawFrame(Graphics g, int frameNum, int x, int y, boolean mirror, int[] clipRect) {
		if (frameNum == -1) {
			return;
		}

		// Frame n's entries run from frameSubStart[n] up to, but not including, frameSubStart[n +
		// 1]. The array therefore needs one trailing end marker, and the last drawable frame
		// number is frameSubStart.length - 2. If both starts are equal, the frame is empty and
		// nothing is drawn.
		short startIdx = frameSubStart[frameNum + 1]; // Note: uses next frame's start as end marker
		int currentIdx = frameSubStart[frameNum];

		for (; currentIdx < startIdx; currentIdx++) {
			// Set clip region for this sub-image
			g.setClip(clipRect[0], clipRect[1], clipRect[2] - clipRect[0], clipRect[3] - clipRect[1]);

			// Calculate drawing position
			int drawX = mirror ? x - frameOffsetX[currentIdx] : x + frameOffsetX[currentIdx];
			int drawY = y + frameOffsetY[currentIdx];

			int subId = frameSubEntries[currentIdx] & ID_MASK;
			int type = frameSubEntries[currentIdx] >> TYPE_SHIFT;

			if (type == 0) {
				// Direct sub-image
				short width = getSubWidth(subId);

				// Adjust X position for mirroring
				if (mirror) {
					// Mirroring reflects the sub-image around x. For example, x 100, offset 3 and
					// width 10 normally cover 103..113; mirrored, drawX is 87 and the image covers
					// 87..97.
					drawX = x - frameOffsetX[currentIdx] - width;
				}

				drawSub(g, subId, drawX, drawY, Graphics.TOP | Graphics.LEFT, clipRect, mirror);
			} else if (type == 1) {
				// Nested frame
				drawFrame(g, subId, drawX, drawY, mirror, clipRect);
			} else if (type == 2) {
				// Animation
				drawAnimation(g, subId, drawX, drawY, 0, mirror, clipRect);
			}
		}
	}

	/**
	 * Draws a composed frame centered at the given coordinates.
	 *
	 * @param g graphics context
	 * @param frameNum frame number
	 * @param x drawing x coordinate
	 * @param y drawing y coordinate
	 * @param mirror whether to mirror horizontally
	 * @param clipRect clipping rectangle
	 */
	public static void drawFrameCentered(Graphics g, int frameNum, int x, int y, boolean mirror, int[] clipRect) {
		if (frameNum == -1) {
			return;
		}

		short startIdx = frameSubStart[frameNum + 1]; // Note: uses next frame's start as end marker
		int currentIdx = frameSubStart[frameNum];

		for (; currentIdx < startIdx; currentIdx++) {
			// Set clip region for this sub-image
			g.setClip(clipRect[0], clipRect[1], clipRect[2] - clipRect[0], clipRect[3] - clipRect[1]);

			// Calculate drawing position
			int drawX = mirror ? x - frameOffsetX[currentIdx] : x + frameOffsetX[currentIdx];
			int drawY = y + frameOffsetY[currentIdx];

			int subId = frameSubEntries[currentIdx] & ID_MASK;
			int type = frameSubEntries[currentIdx] >> TYPE_SHIFT;

			if (type == 0) {
				// Direct sub-image
				short width = getSubWidth(subId);

				// Adjust X position for mirroring: the centre reflects about x
				if (mirror) {
					drawX = x - frameOffsetX[currentIdx];
				}

				// Sub-images here are centred on their offset point instead of hanging from their
				// top-left corner.
				drawSub(g, subId, drawX, drawY, Graphics.VCENTER | Graphics.HCENTER, clipRect, mirror);
			} else if (type == 1) {
				// Nested frame
				drawFrameCentered(g, subId, drawX, drawY, mirror, clipRect);
			} else if (type == 2) {
				// Animation
				drawAnimation(g, subId, drawX, drawY, 0, mirror, clipRect);
			}
		}
	}

	/**
	 * Calculates bounding box (left, top, right, bottom) of a frame.
	 *
	 * @param frameNum frame number
	 * @return int array [left, top, right, bottom] or null if invalid
	 */
	public static int[] getFrameBounds(int frameNum) {
		if (frameNum == -1) {
			return null;
		}

		int[] bounds = new int[4];
		short startIdx = frameSubStart[frameNum + 1];
		int currentIdx = frameSubStart[frameNum];

		for (; currentIdx < startIdx; currentIdx++) {
			int subId = frameSubEntries[currentIdx] & ID_MASK;
			int type = frameSubEntries[currentIdx] >> TYPE_SHIFT;
			int offsetX = frameOffsetX[currentIdx];
			int offsetY = frameOffsetY[currentIdx];
			int width = 0;
			int height = 0;

			if (type == 0) {
				// Direct sub-image
				width = getSubWidth(subId);
				height = getSubHeight(subId);
			} else if (type == 1) {
				// Nested frame
				int[] nestedBounds = getFrameBounds(subId);
				offsetX += nestedBounds[0];
				offsetY += nestedBounds[1];
				width = nestedBounds[2] - nestedBounds[0];
				height = nestedBounds[3] - nestedBounds[1];
			}

			// Bounds start from the first entry, so a frame with no entries returns all zeros.
			// Animation entries (type 2) add only their offset point, with zero size.
			if (currentIdx == frameSubStart[frameNum]) {
				// First iteration, initialize bounds
				bounds[0] = offsetX;
				bounds[1] = offsetY;
				bounds[2] = offsetX + width;
				bounds[3] = offsetY + height;
			} else {
				// Update bounds
				if (bounds[0] > offsetX) {
					bounds[0] = offsetX;
				}
				if (bounds[1] > offsetY) {
					bounds[1] = offsetY;
				}
				if (bounds[2] < offsetX + width) {
					bounds[2] = offsetX + width;
				}
				if (bounds[3] < offsetY + height) {
					bounds[3] = offsetY + height;
				}
			}
		}

		return bounds;
	}

	/**
	 * Draws an animation with default speed.
	 *
	 * @param g graphics context
	 * @param animNum animation number
	 * @param x drawing x coordinate
	 * @param y drawing y coordinate
	 * @param startTick animation start tick
	 * @param mirror whether to mirror horizontally
	 * @param clipRect clipping rectangle
	 */
	public static void drawAnimation(Graphics g, int animNum, int x, int y, int startTick, boolean mirror, int[] clipRect) {
		drawAnimationAt(g, animNum, x, y, startTick, DEFAULT_ANIM_SPEED, mirror, clipRect);
	}

	/**
	 * Draws an animation at the given coordinates with specified animation speed.
	 *
	 * @param g graphics context
	 * @param animNum animation number
	 * @param x drawing x coordinate
	 * @param y drawing y coordinate
	 * @param startTick animation start tick
	 * @param animSpeed animation speed in ticks
	 * @param mirror whether to mirror horizontally
	 * @param clipRect clipping rectangle
	 */
	public static void drawAnimationAt(Graphics g, int animNum, int x, int y, int startTick, int animSpeed, boolean mirror, int[] clipRect) {
		short startIdx = animFrameStart[animNum]; // First entry of this animation
		int frameCount = getAnimFrameCount(animNum);

		// Calculate current frame number
		int currentFrame = startIdx + ((tick - startTick) / animSpeed) % frameCount;

		int subId = animFrameEntries[currentFrame] & ID_MASK;
		int type = animFrameEntries[currentFrame] >> TYPE_SHIFT;

		// Entries of type 0 or 3 and above draw nothing here.
		if (type == 1) {
			// Frame
			drawFrame(g, subId, x, y, mirror, clipRect);
		} else if (type == 2) {
			// Animation
			drawAnimation(g, subId, x, y, 0, mirror, clipRect);
		}
	}

	/**
	 * Gets the number of frames in an animation.
	 *
	 * @param animNum animation number
	 * @return frame count
	 */
	public static final int getAnimFrameCount(int animNum) {
		short startIdx = animFrameStart[animNum];
		// As with frames, animation n ends where animation n + 1 starts, so animFrameStart needs
		// one extra trailing entry.
		return animFrameStart[animNum + 1] - startIdx;
	}

	/**
	 * Gets the id of the first entry of an animation.
	 *
	 * @param animNum animation number
	 * @return id of the first entry
	 */
	public static final int getAnimFirstSubId(int animNum) {
		return animFrameEntries[animFrameStart[animNum]] & ID_MASK;
	}

	/**
	 * Checks if an animation is finished.
	 *
	 * @param animNum animation number
	 * @param startTick animation start tick
	 * @return true if finished, false otherwise
	 */
	public static final boolean isAnimFinished(int animNum, int startTick) {
		int frameCount = getAnimFrameCount(animNum);

		// Check if animation has completed all frames
		if (GameUtils.abs(tick - startTick) >= frameCount * DEFAULT_ANIM_SPEED) {
			return true;
		}

		return false;
	}

	/**
	 * Sets the visible clip region if the area is visible within the canvas.
	 *
	 * @param g graphics context
	 * @param x clip rectangle x coordinate
	 * @param y clip rectangle y coordinate
	 * @param width clip rectangle width
	 * @param height clip rectangle height
	 * @return true if clip area is visible and set, false otherwise
	 */
	public static boolean setVisibleClip(Graphics g, int x, int y, int width, int height) {
		// The edge tests are inclusive, so an area touching the screen edge counts as visible.
		if (x > GameBaseCanvas.screenWidth || y > GameBaseCanvas.screenHeight || x + width < 0 || y + height < 0) {
			return false; // Area not visible
		}

		g.setClip(x, y, width, height);
		return true;
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked under erasure, so the original throwable is thrown as-is without
		// being wrapped.
		throw (T) thrown;
	}

}
