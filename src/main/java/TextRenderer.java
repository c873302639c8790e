/*
 * Draws text from a bitmap font cut out of one atlas image and serves tables of glyph-byte
 * strings. loadFont must come first: its readMap step needs the glyph count from the .def file and
 * builds charset, which toGlyphs uses to turn Strings into glyph bytes. loadTables fills the
 * tables that tokenBytes slices, and wrapLines produces line offsets that drawScrolling passes to
 * drawRange. All state is static, so one font and one table set are active at a time.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer
{
	private static Image glyphImage;
	private static byte[] xOffsets;
	private static byte[] yOffsets;
	private static byte[] glyphWidths;
	private static byte glyphHeight;
	private static byte defaultWidth;
	private static byte spacing;
	private static String charset;
	/**
	 * Entry i of table t starts at indices[t][i] in segments[t] and ends where entry i + 1 starts.
	 */
	private static byte[][] segments;
	private static short[][] indices;
	/**
	 * Used by alignOffset: mode 1 halves the size, mode 2 keeps it whole, and mode 0 shifts any
	 * non-negative size down to zero.
	 */
	private static int[] shifts = {31, 1, 0};
	public static int language = 0;
	
	public static final void loadFont(String s)
	{
		try
		{
			DataInputStream stream = openResource(s + ".def");
			int count = stream.readUnsignedByte();
			xOffsets = readBytes(stream, count);
			yOffsets = readBytes(stream, count);
			glyphWidths = readBytes(stream, count);
			glyphHeight = stream.readByte();
			defaultWidth = stream.readByte();
			spacing = stream.readByte();
			spacing = 0;
			stream.close();
			// readMap stops after glyphWidths.length lines, so the .def arrays must already be
			// read.
			readMap(s + ".map");
			glyphImage = Image.createImage(
				BundleManager.rewriteResource1(
					"/" + s + ".png"));
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	// Reads UTF-16LE characters; each line of the map belongs to one glyph.
	private static final void readMap(String s)
	{
		DataInputStream stream = openResource(s);
		charset = "";
		
		try
		{
			stream.skip(2L);
			int line = 0;
			
			// The map needs one newline-terminated line per glyph; the newlines stay in charset so
			// toGlyphs can count them.
			while (line < glyphWidths.length)
			{
				int lo = stream.read();
				if (lo < 0) break;
				char ch = (char)((stream.read() & 0xff) << 8 | lo & 0xff);
				if (ch == '\n') line++;
				charset = charset + ch;
			}
			
			try
			{
				stream.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private static DataInputStream openResource(String s)
	{
		return new DataInputStream(
			GameMidlet.instance.getClass().
				getResourceAsStream(
					BundleManager.rewriteResource1(
						"/" + s)));
	}
	
	private static byte[] readBytes(DataInputStream stream, int count) throws IOException
	{
		byte[] bytes = new byte[count];
		stream.readFully(bytes);
		return bytes;
	}
	
	private static short[] readShorts(DataInputStream stream, int count) throws IOException
	{
		short[] shorts = new short[count];
		
		for (int index = 0; index < count; index++)
		{
			shorts[index] = stream.readShort();
		}
		return shorts;
	}
	
	public static final void drawIcon(Graphics graphics, int index, int x, int y, int flags)
	{
		if (index != -1)
		{
			drawText(graphics, tokenBytes(index, language), x, y, flags);
		}
	}
	
	public static final void drawText(Graphics graphics, byte[] text, int x, int y, int flags)
	{
		drawRange(graphics, text, 0, text.length, x, y, flags);
	}
	
	/**
	 * The low two bits of flags choose horizontal alignment and the rest vertical; with flags 1
	 * and a measured width of 40, x moves left by 20 so the text centres on x.
	 */
	private static void drawRange(
		Graphics graphics, byte[] text, int start, int end, int x, int y, int flags)
	{
		try
		{
			if ((flags & 3) != 0)
				x += alignOffset(
					flags & 3, measureWidth(text, start, end));
			
			if ((flags >>> 2) != 0)
				y += alignOffset(
					flags >>> 2, glyphHeight);
			
			for (int pos = start; pos < end; pos++)
			{
				int glyph = text[pos] & 0xff;
				int w = glyphWidth(glyph);
				
				// In a font of fewer than 254 glyphs, space -1 and break -2 read as 255 and 254,
				// so they draw nothing but still advance the pen.
				if (glyph < glyphWidths.length)
				{
					int gx = x + alignOffset(0, w);
					int gy = y + alignOffset(0, glyphHeight);
					// Only the glyph's cell is clipped in, and the whole atlas is drawn shifted by
					// the glyph's atlas offset so that cell lands at gx, gy.
					graphics.setClip(gx, gy, w, glyphHeight);
					graphics.drawImage(glyphImage,
						gx - (xOffsets[glyph] & 0xff),
						gy - (yOffsets[glyph] & 0xff), 20);
				}
				x += spacing + w;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// Callers always get a full-screen clip back, even after an exception.
		graphics.setClip(0, 0, BaseCanvas.screenWidth, BaseCanvas.screenHeight);
	}
	
	/**
	 * Counts the consecutive resources /t0, /t1, ... and loads that many tables named s plus the
	 * number, each an unsigned-short count of start offsets followed by an unsigned-short count of
	 * text bytes. A table that fails to load stays null.
	 */
	public static final void loadTables(String s)
	{
		int count;
		for (count = 0; BaseCanvas.resourceExists("/t" + count); count++) {}
		
		indices = new short[count][];
		segments = new byte[count][];
		
		for (int index = 0; index < count; index++)
		{
			try
			{
				DataInputStream stream = openResource(s + "" + index);
				indices[index] = readShorts(stream, stream.readUnsignedShort());
				segments[index] = readBytes(stream, stream.readUnsignedShort());
				stream.close();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Masking reads negative bytes as unsigned; codes past the width table get defaultWidth.
	 */
	private static int glyphWidth(int i)
	{
		int ch = i & 0xff;
		
		if (ch >= glyphWidths.length)
		{
			return defaultWidth;
		}
		return glyphWidths[ch];
	}
	
	/**
	 * Spacing goes between glyphs, not after the last one: widths 5 and 6 with spacing 1 give 12,
	 * and an empty range gives 0.
	 */
	private static int measureWidth(byte[] text, int start, int end)
	{
		int total = 0;
		
		if (start < end)
		{
			byte spacing = TextRenderer.spacing;
			
			for (int pos = start; pos < end; pos++)
			{
				total += glyphWidth(text[pos]) + spacing;
			}
			
			total -= spacing;
		}
		return total;
	}
	
	private static int alignOffset(int mode, int size)
	{
		return -(size >>> shifts[mode]);
	}
	
	/**
	 * Negative indices are special: -2 and -3 join entry 11 or 12 to entry 15 or 16, chosen by the
	 * sound or vibration setting, with a space byte between; -10 and below give entry 0 of table
	 * -index-10, so -12 reads table 2; other negatives give a lone space.
	 */
	public static final byte[] tokenBytes(int index, int set)
	{
		byte[] bs = index >= 0 ?
			copyRange(segments[set],
					getIndex(index, set),
					getLength(index, set)) :
				new byte[] {-1};
		
		switch (index)
		{
			case -3:
			{
				bs = appendBytes(
					copyRange(segments[set], getIndex(12, set), getLength(12, set)),
					tokenBytes(Settings.vibrationEnabled ? 15 : 16, set),
					(byte)-1);
				break;
			}
			case -2:
			{
				bs = appendBytes(
					copyRange(segments[set], getIndex(11, set), getLength(11, set)),
					tokenBytes(Settings.soundEnabled ? 15 : 16, set),
					(byte)-1);
				break;
			}
			default:
				if (index <= -10)
				{
					int font = -index - 10;
					bs = copyRange(segments[font], getIndex(0, font), getLength(0, font));
				}
				break;
		}
		return bs;
	}
	
	private static int getIndex(int i, int set)
	{
		return indices[set][i] & 0xffff;
	}
	
	private static int getLength(int i, int set)
	{
		return getIndex(i + 1, set) - getIndex(i, set);
	}
	
	private static byte[] copyRange(byte[] bs, int offset, int length)
	{
		byte[] bs1 = new byte[length];
		System.arraycopy(bs, offset, bs1, 0, bs1.length);
		return bs1;
	}
	
	public static final byte[] appendBytes(byte[] first, byte[] second, byte separator)
	{
		byte[] joined = new byte[first.length + second.length + 1];
		System.arraycopy(first, 0, joined, 0, first.length);
		joined[first.length] = separator;
		System.arraycopy(second, 0, joined, first.length + 1, second.length);
		return joined;
	}
	
	// -2 marks a line break and -1 a space in glyph text.
	public static short[] wrapLines(byte[] text, int start, int end, int maxWidth)
	{
		BaseCanvas.textScroll = 0;
		
		if (text != null && maxWidth != 0)
		{
			int[] breaks = new int[100];
			int segStart = start;
			int wordEnd = start;
			int pos = start;
			int n = 0;
			
			// segStart is where the current line began and wordEnd the last space seen; when the
			// text up to a space or break reaches maxWidth, that line closes and the next one
			// starts after the earlier space.
			for (; pos < end; pos++)
			{
				if (text[pos] == -2)
				{
					if (measureWidth(text, segStart, pos) >= maxWidth)
					{
						breaks[n++] = segStart;
						breaks[n++] = wordEnd + 1;
					}
					else breaks[n++] = segStart;
					
					segStart = pos + 1;
					wordEnd = pos + 1;
				}
				else if (text[pos] == -1)
				{
					if (measureWidth(text, segStart, pos) >= maxWidth)
					{
						breaks[n++] = segStart;
						segStart = wordEnd + 1;
					}
					wordEnd = pos;
				}
			}
			if (measureWidth(text, segStart, pos) >= maxWidth)
			{
				breaks[n++] = segStart;
				breaks[n++] = wordEnd + 1;
			}
			else breaks[n++] = segStart;
			
			// Line i spans result[i] to result[i+1]. With every glyph and space 4 wide, no spacing
			// and maxWidth 16, "aa bb cc" gives {0, 3, 6, 8}.
			short[] result = new short[n + 1];
			
			for (byte idx = 0; idx < n; idx++)
			{
				result[idx] = (short)breaks[idx];
			}
			
			result[n] = (short)end;
			return result;
		}
		return null;
	}
	
	/**
	 * Shows the lines that fit in bounds (left, top, right, bottom) from line scroll on, moving
	 * one line per call while up or down is held; the caller must keep the returned scroll and
	 * pass it back.
	 */
	public static int drawScrolling(
		Graphics graphics, byte[] text, short[] offsets, int scroll, int[] bounds, int align)
	{
		if (offsets != null && text != null)
		{
			// With top 10, bottom 70 and glyphHeight 12 this is 5 rows; three lines then fill 36
			// pixels, so offsetY is 12 and centres them.
			int visibleHeight = (bounds[3] - bounds[1]) / glyphHeight;
			
			int totalHeight = Math.min(visibleHeight, offsets.length - 1) * glyphHeight;
			
			int offsetY = (bounds[3] - bounds[1] - totalHeight) / 2;
			
			if (BaseCanvas.keys[BaseCanvas.KEY_UP])
			{
				if (scroll > 0) --scroll;
				if (scroll < 0)	scroll = 0;
			}
			else if (BaseCanvas.keys[BaseCanvas.KEY_DOWN] && offsets.length > visibleHeight)
			{
				if (scroll < (offsets.length - 1) - visibleHeight) scroll++;
				
				if (visibleHeight > offsets.length)
				{
					scroll = 0;
					visibleHeight = (offsets.length - 1) - visibleHeight;
				}
			}
			if (scroll < 0) scroll = 0;
			
			for (int line = scroll; line < scroll + visibleHeight; line++)
			{
				if (line + 1 < offsets.length)
				{
					int x = (bounds[2] + bounds[0]) / 2;
					int y = offsetY + bounds[1] + (glyphHeight * (line - scroll));
					
					// Left and right alignment start at the top edge; any other align becomes
					// centred.
					if (align == 0)
					{
						x = bounds[0] + 2;
						y = bounds[1] + (glyphHeight * (line - scroll));
					}
					else if (align == 2)
					{
						x = bounds[2] - 3;
						y = bounds[1] + (glyphHeight * (line - scroll));
					}
					else align = 1;
					drawRange(graphics, text, offsets[line], offsets[line + 1], x, y, align);
				}
			}
			
			return scroll;
		}
		return scroll;
	}
	
	// Maps each character to the charset line that contains it.
	public static final byte[] toGlyphs(String s)
	{
		byte[] bs = new byte[s.length()];
		
		try
		{
			scan: for (int pos = 0; pos < s.length(); pos++)
			{
				byte lineNo = 0;
				
				// Otherwise lineNo counts the newlines passed in charset, so with charset
				// "AB\nC\n" the letter C maps to 1; a character that is never found stays -1.
				if (s.charAt(pos) == ' ') bs[pos] = -1;
				else if (s.charAt(pos) == '\n') bs[pos] = -2;
				else if (s.charAt(pos) == '\r') bs[pos] = -1;
				else for (int k = 0; k < charset.length(); k++)
				{
					if (charset.charAt(k) == '\n') lineNo++;
					
					if (charset.charAt(k) == s.charAt(pos))
					{
						bs[pos] = lineNo;
						continue scan;
					}
					else bs[pos] = -1;
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return bs;
	}
	
	public static int getCount() {
		return indices.length;
	}
}
