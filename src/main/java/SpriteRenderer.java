/*
 * Loads a packed sprite set and draws it in three layers: parts cut from one of 52 numbered
 * images, frames that place parts, frames or animations at offsets, and animations that pick one
 * entry by the shared timer. The tables are parallel arrays; each start table holds one more entry
 * than its items, so item i covers entries start[i] to start[i+1]. Each reference packs its target
 * in the low 13 bits and its kind or transform above them.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteRenderer
{
	private static short[] imageRefs;
	private static byte[] srcX, srcY;
	private static short[] widths, heights;
	private static short[] frameStart, frameData;
	private static short[] offsetX, offsetY;
	private static short[] animStart, animFrames;
	private static Image[] images;
	public static int timer = 0;
	
	public static void loadSprites(String s)
	{
		try
		{
			// The stream holds, in order, the part fields, the frame starts, the frame entries
			// with their x and y offsets, then the animation starts and entries, each group after
			// its own short count.
			DataInputStream stream = ResourceUtils.openResource(s);
			short count = stream.readShort();
			
			System.out.println("Sub cnt " + count);
			
			imageRefs = ResourceUtils.readShorts(stream, count);
			srcX = ResourceUtils.readBytes(stream, count);
			srcY = ResourceUtils.readBytes(stream, count);
			widths = ResourceUtils.readShorts(stream, count);
			heights = ResourceUtils.readShorts(stream, count);
			
			short frameCount = stream.readShort();
			System.out.println("Frame cnt " + frameCount);
			frameStart = ResourceUtils.readShorts(stream, frameCount);
			
			short frameDataCount = stream.readShort();
			frameData = ResourceUtils.readShorts(stream, frameDataCount);
			offsetX = ResourceUtils.readShorts(stream, frameDataCount);
			offsetY = ResourceUtils.readShorts(stream, frameDataCount);
			
			short animCount = stream.readShort();
			System.out.println("Anim cnt " + animCount);
			
			animStart = ResourceUtils.readShorts(stream, animCount);
			animFrames = ResourceUtils.readShorts(stream, stream.
				readShort());
			
			stream.close();
			images = new Image[52];
			
			for (int i = 0; i < 52; i++)
			{
				try
				{
					images[i] = Image.createImage(
						BundleManager.
							rewriteResource1(
								"/" + i + ".png"));
				}
				catch (Exception ex)
				{
					System.out.println("Img f " + i);
					ex.printStackTrace();
				}
			}
		}
		catch (Throwable error)
		{
			// Any failure, including a checked exception, reaches the caller unchanged.
			throw rethrow(error);
		}
	}
	
	public static void drawImage(
		Graphics graphics, int index, int x, int y, int flags, int[] clip)
	{
		Image image = images[index];
		ResourceUtils.setClipRect(graphics, clip);
		int drawX = x + ResourceUtils.anchorOffsetX(image.getWidth(), 0);
		int drawY = y + ResourceUtils.anchorOffsetY(image.getHeight(), 0);
		graphics.clipRect(drawX, drawY, image.getWidth(), image.getHeight());
		if ((graphics.getClipWidth() | graphics.getClipWidth()) > 0)
		graphics.drawImage(image, drawX, drawY, 0);
	}
	
	private static short getSpriteWidth(int i)
	{
		return widths[i];
	}
	
	public static void drawSprite(
		Graphics graphics, int index, int x, int y, int flags, int[] clip, boolean mirror)
	{
		if (index == -1) return;
		short sx = ResourceUtils.lowByte(srcX[index]);
		short sy = ResourceUtils.lowByte(srcY[index]);
		short w = getSpriteWidth(index);
		short h = heights[index];
		int drawX = x + ResourceUtils.anchorOffsetX(w, Graphics.TOP|Graphics.LEFT);
		int drawY = y + ResourceUtils.anchorOffsetY(h, Graphics.TOP|Graphics.LEFT);
		
		if (clip == null) graphics.setClip(drawX, drawY, w, h);
		else
		{
			ResourceUtils.setClipRect(graphics, clip);
			graphics.clipRect(drawX, drawY, w, h);
		}
		// Low 13 bits select the image, the high bits its transform.
		int imageIndex = imageRefs[index] & 8191;
		int transform = (imageRefs[index] >> 13) & 7;
		// Under the MIDP transform constants, XOR with 2 swaps TRANS_NONE with TRANS_MIRROR and
		// TRANS_ROT180 with TRANS_MIRROR_ROT180, flipping the part horizontally.
		if ((graphics.getClipWidth() | graphics.getClipWidth()) > 0)
		graphics.drawRegion(
			images[imageIndex], sx, sy, w, h,
			mirror ? transform ^ 2:transform, drawX, drawY, Graphics.TOP|Graphics.LEFT);
	}
	
	public static void drawFrames(
		Graphics graphics, int index, int x, int y, boolean mirror, int[] clip)
	{
		if (index == -1) return;
		short end = frameStart[index + 1];
		
		for (int frame = frameStart[index]; frame < end; ++frame)
		{
			// The clip is restored for each entry because drawSprite narrows it; clip is (left,
			// top, right, bottom) and must not be null here.
			graphics.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
			int drawX = mirror ? x - offsetX[frame] : x + offsetX[frame];
			int drawY = y + offsetY[frame];
			
			// Kind 0 is a sprite, 1 a frame, 2 an animation.
			int ref = frameData[frame] & 8191;
			int kind = frameData[frame] >> 13;
			if (kind == 0)
			{
				short w = getSpriteWidth(ref);
				
				// Mirroring reflects the part about x, so its right edge sits offsetX to the left
				// of x.
				if (mirror) drawX = x - offsetX[frame] - w;
				drawSprite(graphics, ref, drawX, drawY, Graphics.TOP|Graphics.LEFT, clip, mirror);
			}
			else if (kind == 1)
			{
				drawFrames(graphics, ref, drawX, drawY, mirror, clip);
			}
			else if (kind == 2)
			{
				drawAnimation(graphics, ref, drawX, drawY, 0, mirror, clip);
			}
		}
	}
	
	/**
	 * Each entry shows for 10 timer ticks: with four entries and timer 37, slot is start + 3. A
	 * kind 2 entry is followed by looping with its target instead of recursing, and other kinds
	 * draw nothing; an animation needs at least one entry, since count is a divisor.
	 */
	public static void drawAnimation(
		Graphics graphics, int index, int x, int y, int flags, boolean mirror, int[] clip)
	{
		while (true)
		{
			short start = animStart[index];
			int count = animStart[index + 1] - start;
			int slot = start + timer / 10 % count;
			short entry = animFrames[slot];
			int ref = entry & 8191;
			int kind = entry >> 13;
			if (kind == 1)
			{
				drawFrames(graphics, ref, x, y, mirror, clip);
				return;
			}
			else if (kind != 2) return;
			// An animation entry that points to another animation.
			index = ref;
		}
	}
	
	/**
	 * Lets a checked Throwable leave loadSprites without being declared, through an unchecked
	 * generic cast.
	 */
	private static <T extends Throwable>
		RuntimeException rethrow(Throwable thrown) throws T { throw (T)thrown; }
}
