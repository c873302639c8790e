/*
 * Draws text from a single bitmap glyph sheet and looks up pre-encoded strings grouped into pages.
 * loadFont reads the glyph positions, widths and height, the character map and the sheet image
 * into static fields, and it must run before anything measures or draws. pageLoad fills
 * pageOffsets and pageGlyphIndex, and getGlyphBytes cuts strings out of them. drawText and
 * drawTextLayout then draw those strings one glyph at a time through drawGlyph. wrapText and
 * getWrappedLines build tables of line starts, which drawVisibleLines uses to draw a scrolling
 * block of text, and encodeText turns Java strings into the same byte codes through charMap.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont {

    /**
     * One image holds every glyph; drawGlyph shows a single cell of it by clipping to the glyph
     * and offsetting the whole sheet.
     */
    private static Image glyphSheet;

    /**
     * Left edge of each glyph within glyphSheet, read as unsigned 0 to 255 through & 255; glyphY
     * holds the matching top edge.
     */
    private static byte[] glyphX;

    private static byte[] glyphY;

    /**
     * Advance width for each glyph index. Its length is the glyph count, which is at most 255
     * because loadFont reads the count as an unsigned byte, so codes from that count up fall back
     * to fallbackWidth.
     */
    private static byte[] glyphWidths;

    /**
     * A single height shared by every glyph, used as the clip height and as the line height for
     * vertical alignment and scrolling.
     */
    private static byte glyphHeight;

    private static byte fallbackWidth;

    private static byte letterSpacing;

    /**
     * Character map text in which the character on line n, counting from 0, encodes to glyph n;
     * encodeText finds a code by counting newlines up to a match.
     */
    private static String charMap;

    /**
     * For each page, the encoded bytes of all its strings joined together; string i runs from
     * pageOffsets[page][i] to pageOffsets[page][i + 1].
     */
    private static byte[][] pageGlyphIndex;

    private static short[][] pageOffsets;

    /**
     * Alignment values pack a horizontal mode in bits 0 to 1 and a vertical mode in the bits
     * above, each an index into SHIFT_TABLE: 0 for no shift, 1 for half, 2 for full. For example,
     * 5 centres on both axes and 10 anchors at the right and bottom edges.
     */
    public static final int ALIGN_NONE = 0;

    public static final int ALIGN_SHIFT_X = 4;

    public static final int ALIGN_SHIFT_Y = 8;

    public static final int ALIGN_LEFT = 1;

    public static final int ALIGN_SHIFT_X_LEFT = 5;

    public static final int ALIGN_SHIFT_Y_LEFT = 9;

    public static final int ALIGN_RIGHT = 2;

    public static final int ALIGN_LEFT_DOWN = 6;

    public static final int ALIGN_SHIFT_X_DOWN = 10;

    /**
     * alignOffset shifts a dimension right by these amounts and negates it. For a width of 40 the
     * three modes give 0 (40 >>> 31 is 0 for any non-negative value), -20 and -40.
     */
    public static final int[] SHIFT_TABLE = new int[] { 31, 1, 0 };

    /**
     * Masked with & 255, these codes become 255 and 254. Since 255 always exceeds the last glyph
     * index, a space draws nothing and advances by fallbackWidth.
     */
    public static final byte SPACE_CODE = -1;

    public static final byte NEWLINE_CODE = -2;

    public  static byte[ ][ ] pageBytes;

    /**
     * Page used by drawCurrentPageChar, getWrappedLines and drawScrollableLines.
     */
    public  static int selectedOption = 0;

    public static final void loadFont(String name) {
        try {
            // The .def stream holds a glyph count, then that many x, y and width bytes, then the
            // height, the fallback width and the spacing, read in this order.
            DataInputStream dataInputStream = openResourceStream(name + ".def");
            int glyphCount = dataInputStream.readUnsignedByte();
            glyphX = readBytes(dataInputStream, glyphCount);
            glyphY = readBytes(dataInputStream, glyphCount);
            glyphWidths = readBytes(dataInputStream, glyphCount);
            glyphHeight = dataInputStream.readByte();
            fallbackWidth = dataInputStream.readByte();
            letterSpacing = dataInputStream.readByte();
            // The spacing byte is read from the stream but then replaced by 0, so
            // measureBytesWidth and drawTextLayout add no gap between glyphs.
            letterSpacing = 0;
            dataInputStream.close();
            // The character map must load after glyphWidths is set, because loadCharMap uses its
            // length to decide how many lines to read.
            loadCharMap(name + ".map");
            glyphSheet = Image.createImage(BundleManager.rewriteResource2("/" + name + ".png"));
        } catch (Exception e) {
            // A failure is only printed: fields assigned before it keep their new values and the
            // rest keep their old ones.
            e.printStackTrace();
        }
    }

    private static final void loadCharMap(String fileName) {
        DataInputStream dataInputStream = openResourceStream(fileName);
        charMap = "";
        try {
            // The first two bytes are skipped; the characters that follow are two-byte
            // little-endian pairs, low byte first.
            dataInputStream.skip(2L);
            int lineCount = 0;
            // If the stream ends early, the map stops there.
            while (lineCount < glyphWidths.length) {
                char value;
                int low = dataInputStream.read();
                if (low < 0) break;
                byte lowByte = (byte) low;
                byte highByte = (byte) dataInputStream.read();
                // Reading stops once glyphWidths.length newlines have been counted, so the map
                // keeps at most one line per glyph; with 3 glyphs, "A\nB\nC\n" is read up to its
                // third newline.
                if ((value = (char) (((highByte & 255) << 8) | (lowByte & 255))) == '\n') {
                    lineCount++;
                }
                charMap = charMap + value;
            }
            try {
                dataInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A leading slash is added and the path passes through BundleManager.rewriteResource2 before
     * the midlet's class loads it as a resource.
     */
    public static final DataInputStream openResourceStream(String name) {
        name = "/" + name;
        name = BundleManager.rewriteResource2(name);
        return new DataInputStream(GameMidlet2.midlet.getClass().getResourceAsStream(name));
    }

    /**
     * readFully either fills all count bytes or throws, so a short file fails rather than
     * returning a partly zero array.
     */
    public static final byte[] readBytes(DataInputStream dataInputStream, int count) throws IOException {
        byte[] buffer = new byte[count];
        dataInputStream.readFully(buffer);
        return buffer;
    }

    /**
     * Each entry is a big-endian two-byte value read with readShort.
     */
    public static final short[] readShorts(DataInputStream dataInputStream, int count) throws IOException {
        short[] buffer = new short[count];
        for (int i = 0; i < count; i++) {
            buffer[i] = dataInputStream.readShort();
        }
        return buffer;
    }

    /**
     * Draws string charCode from the page chosen by selectedOption. A code of -1 draws nothing,
     * and getGlyphBytes resolves the other negative codes.
     */
    public static final void drawCurrentPageChar(Graphics graphics, int charCode, int x, int y, int alignment) {
        if (charCode != -1) {
            drawText(graphics, getGlyphBytes(charCode, selectedOption), x, y, alignment);
        }
    }

    public static final void drawCharOnPage(Graphics graphics, int charCode, int x, int y, int alignment, int page) {
        if (charCode != -1) {
            drawText(graphics, getGlyphBytes(charCode, page), x, y, alignment);
        }
    }

    public static final void drawText(Graphics graphics, byte[] text, int x, int y, int alignment) {
        drawTextLayout(graphics, text, 0, text.length, x, y, alignment);
    }

    /**
     * The low 2 bits of alignment select horizontal anchoring against the measured width. The
     * upper bits select vertical anchoring against glyphHeight, which serves as the line height.
     * The clip is reset to the full screen afterwards, because drawGlyph narrows it for each
     * glyph.
     */
    public static final void drawTextLayout(Graphics graphics, byte[] text, int startIndex, int endIndex, int x, int y, int alignment) {
        // Width is measured only when a horizontal mode is set; with mode 2, a 30-pixel string
        // placed at x 100 starts drawing at 70.
        try {
            if ((alignment & 3) != 0) {
                x += alignOffset(alignment & 3, measureBytesWidth(text, startIndex, endIndex));
            }
            if (alignment >>> 2 != 0) {
                y += alignOffset(alignment >>> 2, glyphHeight);
            }
            for (int i = startIndex; i < endIndex; i++) {
                // Each glyph returns its advance width, which moves x on for the next glyph;
                // masking turns negative byte codes into 128 to 255.
                x += letterSpacing + drawGlyph(graphics, text[i] & 255, x, y, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        graphics.setClip(0, 0, GameBaseCanvas.screenWidth, GameBaseCanvas.screenHeight);
    }

    public static final void pageLoad(String fileName) {
        int pageCount;
        // The page count comes from probing /t0, /t1 and so on until one is missing, whatever
        // fileName is; each page file is then opened as fileName followed by the page number.
        for (pageCount = 0; GameBaseCanvas.resourceExists("/t" + pageCount); pageCount++) {
        }
        pageOffsets = new short[pageCount][];
        pageGlyphIndex = new byte[pageCount][];
        for (int page = 0; page < pageCount; page++) {
            try {
                DataInputStream dataInputStream = openResourceStream(fileName + "" + page);
                // Each page file holds an unsigned short count followed by that many offsets, then
                // an unsigned short count followed by that many encoded text bytes.
                pageOffsets[page] = readShorts(dataInputStream, dataInputStream.readUnsignedShort());
                pageGlyphIndex[page] = readBytes(dataInputStream, dataInputStream.readUnsignedShort());
                dataInputStream.close();
            } catch (Exception e) {
                // A page that fails to load keeps null arrays, while the other pages still load.
                e.printStackTrace();
            }
        }
    }

    public static final int drawGlyph(Graphics graphics, int charCode, int x, int y, int alignment) {
        // The width is taken before the range check, so a code without a glyph still returns
        // fallbackWidth as its advance.
        int glyphWidth = glyphWidth(charCode);
        if (charCode < glyphWidths.length) {
            x += alignOffset(alignment & 3, glyphWidth);
            y += alignOffset(alignment >>> 2, glyphHeight);
            // Clipping to the glyph cell and drawing the sheet shifted by the glyph's position on
            // it makes only that cell appear; anchor 20 is TOP | LEFT.
            graphics.setClip(x, y, glyphWidth, glyphHeight);
            graphics.drawImage(glyphSheet, x - (glyphX[charCode] & 255), y - (glyphY[charCode] & 255), 20);
        }
        return glyphWidth;
    }

    public static final int glyphWidth(int charCode) {
        // Masking turns negative bytes into 128 to 255, so SPACE_CODE (-1) is looked up as 255.
        charCode &= 255;
        if (charCode >= glyphWidths.length) {
            return fallbackWidth;
        } else {
            return glyphWidths[charCode];
        }
    }

    public static final int lineWidth(int lineIndex, int page) {
        // Measures string lineIndex of the page, whose bytes lie between two consecutive offsets.
        return measureBytesWidth(pageGlyphIndex[page], pageOffsets[page][lineIndex], pageOffsets[page][lineIndex + 1]);
    }

    public static final int measureBytesWidth(byte[] bytes, int startIndex, int endIndex) {
        int width = 0;
        // The spacing after the last glyph is taken off again, so widths 5, 6 and 7 with spacing 1
        // give 20; an empty range gives 0.
        if (startIndex < endIndex) {
            byte spacing = letterSpacing;
            for (int i = startIndex; i < endIndex; i++) {
                width += glyphWidth(bytes[i]) + spacing;
            }
            width -= spacing;
        }
        return width;
    }

    public static final int getGlyphHeight() {
        return glyphHeight;
    }

    public static final int alignOffset(int alignment, int dimension) {
        // The table index must be 0, 1 or 2.
        return -(dimension >>> SHIFT_TABLE[alignment]);
    }

    public static final byte[] getGlyphBytes(int charCode, int page) {
        byte[] glyphBytes;
        // Non-negative codes copy that string out of the page. Negative codes start as a single
        // space byte (255) and may be replaced below.
        if (charCode >= 0) {
            glyphBytes = copyBytesRange(pageGlyphIndex[page], getGlyphOffset(charCode, page), getGlyphLength(charCode, page));
        } else {
            glyphBytes = new byte[]{(byte) 255};
        }
        switch (charCode) {
            // Code -3 joins string 12, a space and then string 15 when GameConstants.vibrateOn is
            // set or string 16 otherwise; code -2 does the same with string 11 and soundOn.
            case -3:
                glyphBytes = concatWithSeparator(
                    copyBytesRange(pageGlyphIndex[page], getGlyphOffset(12, page), getGlyphLength(12, page)),
                    getGlyphBytes(GameConstants.vibrateOn ? 15 : 16, page), (byte) -1);
                break;
            case -2:
                glyphBytes = concatWithSeparator(
                    copyBytesRange(pageGlyphIndex[page], getGlyphOffset(11, page), getGlyphLength(11, page)),
                    getGlyphBytes(GameConstants.soundOn ? 15 : 16, page), (byte) -1);
                break;
            default:
                if (charCode <= -10) {
                    // Codes of -10 and below take string 0 from another page, so -12 reads page 2.
                    int bonusPage = -charCode - 10;
                    glyphBytes = copyBytesRange(pageGlyphIndex[bonusPage], getGlyphOffset(0, bonusPage), getGlyphLength(0, bonusPage));
                }
                break;
        }
        return glyphBytes;
    }

    public static final int getGlyphOffset(int index, int page) {
        // The mask reads offsets as unsigned, so they can reach 65535.
        return pageOffsets[page][index] & 65535;
    }

    public static final int getGlyphLength(int index, int page) {
        // Offsets {0, 5, 12} give string 1 the range 5 to 12, a length of 7, so every string needs
        // one more offset after it.
        return getGlyphOffset(index + 1, page) - getGlyphOffset(index, page);
    }

    public static byte[] copyBytesRange(byte[] source, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, offset, result, 0, result.length);
        return result;
    }

    public static final byte[] concatWithSeparator(byte[] first, byte[] second, byte separator) {
        // The result is one byte longer than both inputs together, with the separator placed
        // between them.
        byte[] result = new byte[first.length + second.length + 1];
        System.arraycopy(first, 0, result, 0, first.length);
        result[first.length] = separator;
        System.arraycopy(second, 0, result, first.length + 1, second.length);
        return result;
    }

    public static short[] getWrappedLines(int lineIndex, int width) {
        // Uses the page chosen by selectedOption. The returned starts are absolute positions in
        // that page's byte array, which is what drawScrollableLines expects.
        return wrapText(pageGlyphIndex[selectedOption],
            pageOffsets[selectedOption][lineIndex],
            pageOffsets[selectedOption][lineIndex + 1], width);
    }
    public static short[] wrapText(byte[] text, int startIndex, int endIndex, int maxWidth) {

        // textScroll is reset on every call, even when nothing is wrapped.
        GameBaseCanvas.textScroll = 0;

        short[] result = null;

        // Null text or a zero width returns null, which drawVisibleLines treats as nothing to
        // draw.
        if (text != null && maxWidth != 0) {

            int[] breakPoints = new int[100];
            // wordStart marks where the current output line begins, and lineStart holds the
            // position of the most recent space, so a break falls just after that space.
            int wordStart = startIndex;
            int lineStart = startIndex;
            int index = startIndex;
            int count = 0;

            for (index = startIndex; index < endIndex; index++) {
                // A newline always ends the line; if the text up to it is too wide, a further
                // break is made after the last space.
                if (text[index] == -2) {
                    if (measureBytesWidth(text, wordStart, index) >= maxWidth) {
                        breakPoints[count++] = wordStart;
                        breakPoints[count++] = lineStart + 1;
                    } else {
                        breakPoints[count++] = wordStart;
                    }
                    wordStart = index + 1;
                    lineStart = index + 1;
                } else if (text[index] == -1) {
                    // Width is checked only at spaces. When the line up to this space reaches
                    // maxWidth, it is cut after the previous space.
                    if (measureBytesWidth(text, wordStart, index) >= maxWidth) {
                        breakPoints[count++] = wordStart;
                        wordStart = lineStart + 1;
                    }
                    lineStart = index;
                }
            }

            // A trace of "aa bb cc" with glyphs 10 wide, spaces 4 wide and maxWidth 50: the spaces
            // at 2 and 5 measure 20 and 44, and the end measures 68, so the starts are 0 and 6 and
            // the result is {0, 6, 8}.
            if (measureBytesWidth(text, wordStart, index) >= maxWidth) {
                breakPoints[count++] = wordStart;
                breakPoints[count++] = lineStart + 1;
            } else {
                breakPoints[count++] = wordStart;
            }

            // One extra slot holds endIndex, so line i always spans result[i] to result[i + 1].
            result = new short[count + 1];
            for (byte i = 0; i < count; i++) {
                result[i] = (short) breakPoints[i];
            }
            result[count] = (short) endIndex;
        }
        return result;
    }

    public static int drawVisibleLines(Graphics graphics, byte[] text, short[] lineStarts,
                                        int startLine, int[] clipRect, int alignment) {

        // Returns startLine unchanged when there is nothing to draw.
        if (lineStarts == null || text == null) {
            return startLine;
        }

        // glyphHeight is used as the line height. Lines are centred vertically within clipRect when
        // there are fewer of them than fit.
        int linesPerPage = (clipRect[3] - clipRect[1]) / getGlyphHeight();
        // With a clip from 20 to 120 and a glyphHeight of 12, 8 lines fit; 3 lines leave (100 -
        // 36) / 2 = 32 pixels above them.
        int yPadding = ((clipRect[3] - clipRect[1])
            - Math.min(linesPerPage, lineStarts.length - 1) * getGlyphHeight()) / 2;

        // Each call moves the view by at most one line. Scrolling down happens only when there are
        // more lines than fit, and it stops once the last line sits at the bottom.
        if (GameBaseCanvas.keyStates[GameBaseCanvas.keyUp]) {
            if (startLine > 0) startLine--;
            if (startLine < 0) startLine = 0;
        } else if (GameBaseCanvas.keyStates[GameBaseCanvas.keyDown]) {
            if (lineStarts.length > linesPerPage) {
                if (startLine < (lineStarts.length - 1) - linesPerPage) startLine++;
                if (linesPerPage > lineStarts.length) {
                    startLine = 0;
                    linesPerPage = (lineStarts.length - 1) - linesPerPage;
                }
            }
        }

        if (startLine < 0) {
            startLine = 0;
        }

        // Lines past the end are skipped, since line i needs both entry i and entry i + 1.
        for (int i = startLine; i < startLine + linesPerPage; i++) {
            if (i + 1 < lineStarts.length) {
                int xPos = (clipRect[2] + clipRect[0]) / 2;
                int yPos = yPadding + clipRect[1] + getGlyphHeight() * (i - startLine);

                // Mode 0 starts at the clip's left edge plus 2, and mode 2 ends at its right edge
                // minus 3, both from the top with no padding. Any other mode is replaced by 1,
                // which centres each line on the clip's middle and applies the padding.
                if (alignment == ALIGN_NONE) {
                    xPos = clipRect[0] + 2;
                    yPos = clipRect[1] + getGlyphHeight() * (i - startLine);
                } else if (alignment == ALIGN_RIGHT) {
                    xPos = clipRect[2] - 3;
                    yPos = clipRect[1] + getGlyphHeight() * (i - startLine);
                } else {
                  alignment = 1;
                }

                drawTextLayout(graphics, text, lineStarts[i], lineStarts[i + 1], xPos, yPos, alignment);
            }
        }

        // The caller must keep the returned line and pass it back on the next frame for scrolling
        // to carry over.
        return startLine;
    }

    public static int drawScrollableLines(Graphics graphics, short[] lineStarts,
                                           int startLine, int[] clipRect, int alignment) {
        // Draws from the selected page's bytes, so lineStarts must come from that same page, as
        // getWrappedLines produces them.
        return drawVisibleLines(graphics, pageGlyphIndex[selectedOption], lineStarts, startLine, clipRect, alignment);
    }

    public static final byte[] encodeText(String input) {
        // One output byte per input character, so the result lines up with the string's indexes.
        byte[] result = new byte[input.length()];
        try {
            l1:

            for (int i = 0; i < input.length(); i++) {
                byte lineCount = 0;
                if (input.charAt(i) == ' ') {
                    // Spaces and carriage returns become SPACE_CODE, and newlines become
                    // NEWLINE_CODE.
                    result[i] = -1;
                } else if (input.charAt(i) == '\n') {
                    result[i] = -2;
                } else {
                    if (input.charAt(i) == '\r') {
                        result[i] = -1;
                    } else {
                        // The glyph index is the number of newlines before the first match, and a
                        // character missing from charMap stays -1, so it draws as a space.
                        // lineCount is a byte, so indexes above 127 are stored as negatives and
                        // recovered by the & 255 in glyphWidth.
                        for (int j = 0; j < charMap.length(); j++) {
                            if (charMap.charAt(j) == '\n') {
                                lineCount++;
                            }
                            if (charMap.charAt(j) == input.charAt(i)) {
                                result[i] = lineCount;
                            } else {
                                result[i] = -1;
                                continue;
                            }
                            continue l1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getPageCount() {
        // pageLoad must have run first.
        return pageOffsets.length;
    }
}
