/*
 * Reads the two text tables once, then for each of the games 1 and 2 writes the same font, text
 * tables, sprite set and tune into its own resource folder; only the numbered placeholder images
 * differ, ids 0 to 51 for game 1 and the GAME2_IMAGES list for game 2. Every builder returns a
 * byte array filled through DataOutputStream, so multi-byte values are big-endian, and write dumps
 * it, replacing any earlier file. Paths are relative, so it must run from the project root.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes the resources of both games into src/main/resources/1/ and /2/, in the formats their
 * loaders read (shared/resources.md): the font f.def/f.map/f.png, the text tables t0 and t1 from
 * tools/texts.txt, the sprite set ch, blank placeholder images and a short 0.mid.
 * Run from the project root: java tools/ResourceGen.java
 */
public class ResourceGen {
    /**
     * Glyphs cover the characters 33 to 126 ('!' to '~'); 94 cells of 7x11 in 16 columns need 6
     * rows, giving a 112x66 atlas.
     */
    static final int FIRST = 33, GLYPHS = 94, CELL_W = 7, CELL_H = 11, COLUMNS = 16;
    /**
     * Each text table has 61 entries, so ids in texts.txt must lie in 0 to 60 or readTexts throws.
     */
    static final int ENTRIES = 61;
    /** Images loaded by both of game 2's themes; every sprite part is cut from one of them. */
    static final int[] POOL = {5, 31, 32, 39, 41, 42, 43, 44, 45, 47, 48};
    /**
     * Counts of sprite parts, frames and animations written by sprites().
     */
    static final int PARTS = 178, FRAMES = 116, ANIMS = 37;
    /** The numbered images game 2's levels load (LevelTables' four id lists). */
    static final int[] GAME2_IMAGES = {2, 3, 5, 6, 7, 8, 9, 11, 12, 19, 20, 21, 22, 24, 25, 28, 29,
        31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 47, 48, 52, 53, 54, 55, 56, 57,
        58, 59, 60};

    public static void main(String[] args) throws IOException {
        String[][] texts = readTexts(new File("tools/texts.txt"));
        for (String game : new String[] {"1", "2"}) {
            File dir = new File("src/main/resources/" + game);
            dir.mkdirs();
            write(new File(dir, "f.def"), fontDef());
            write(new File(dir, "f.map"), fontMap());
            ImageIO.write(fontAtlas(), "png", new File(dir, "f.png"));
            // readTexts always returns two tables, so this writes t0 and t1.
            for (int t = 0; t < texts.length; t++) {
                write(new File(dir, "t" + t), table(texts[t]));
            }
            write(new File(dir, "ch"), sprites());
            blank(new File(dir, "l0.png"), 120, 60, 0x3366cc);
            blank(new File(dir, "l1.png"), 120, 60, 0xcc6633);
            blank(new File(dir, "splash.png"), 176, 180, 0x336633);
            if (game.equals("1")) {
                // colour(i) depends on the id, so neighbouring placeholders get different hues.
                for (int i = 0; i < 52; i++) blank(new File(dir, i + ".png"), 32, 32, colour(i));
            } else {
                for (int i : GAME2_IMAGES) blank(new File(dir, i + ".png"), 32, 32, colour(i));
            }
            write(new File(dir, "0.mid"), midi());
        }
    }

    static String[][] readTexts(File file) throws IOException {
        // Ids that texts.txt never names stay empty and become zero-length entries in the table.
        String[][] texts = new String[2][ENTRIES];
        for (String[] table : texts) java.util.Arrays.fill(table, "");
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            // The -1 limit keeps trailing empty fields, so "5|a|" still yields a third field,
            // empty; a line with fewer than three fields throws on f[2].
            String[] f = line.split("\\|", -1);
            int id = Integer.parseInt(f[0]);
            // A literal backslash-n in the file becomes a newline, which encode later turns into
            // -2.
            texts[0][id] = f[1].replace("\\n", "\n");
            texts[1][id] = f[2].replace("\\n", "\n");
        }
        return texts;
    }

    /** Glyph count, atlas x, atlas y, widths, then height, default (space) width and spacing. */
    static byte[] fontDef() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(GLYPHS);
        // Glyph i sits at column i % 16 and row i / 16; for example i = 17 gives x 7, y 11.
        for (int i = 0; i < GLYPHS; i++) out.writeByte((i % COLUMNS) * CELL_W);
        for (int i = 0; i < GLYPHS; i++) out.writeByte((i / COLUMNS) * CELL_H);
        // Every glyph gets the full cell width of 7.
        for (int i = 0; i < GLYPHS; i++) out.writeByte(CELL_W);
        out.writeByte(CELL_H);
        // Default width 4 for space, then spacing 0, following the layout named in the comment
        // above.
        out.writeByte(4);
        out.writeByte(0);
        return bytes.toByteArray();
    }

    /** A UTF-16LE byte-order mark, then one line per glyph holding its character. */
    static byte[] fontMap() {
        StringBuilder map = new StringBuilder();
        // Line i holds character 33 + i, so a glyph's line number equals its atlas index and its
        // code in encode.
        for (int i = 0; i < GLYPHS; i++) map.append((char) (FIRST + i)).append('\n');
        byte[] text = map.toString().getBytes(StandardCharsets.UTF_16LE);
        // Two extra bytes for the FF FE mark, which announces little-endian UTF-16 and matches the
        // encoding above.
        byte[] file = new byte[text.length + 2];
        file[0] = (byte) 0xFF;
        file[1] = (byte) 0xFE;
        System.arraycopy(text, 0, file, 2, text.length);
        return file;
    }

    /** White glyphs with a black outline, each clipped to its own cell; ^ and ~ are arrows. */
    static BufferedImage fontAtlas() {
        int rows = (GLYPHS + COLUMNS - 1) / COLUMNS;
        BufferedImage atlas = new BufferedImage(COLUMNS * CELL_W, rows * CELL_H, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = atlas.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        Font font = new Font(Font.MONOSPACED, Font.BOLD, 10);
        for (int i = 0; i < GLYPHS; i++) {
            int x = (i % COLUMNS) * CELL_W, y = (i / COLUMNS) * CELL_H;
            // The child context is translated to the cell and clipped to it, so shapes use
            // cell-local coordinates and nothing spills into the next glyph.
            Graphics2D cell = (Graphics2D) g.create(x, y, CELL_W, CELL_H);
            char c = (char) (FIRST + i);
            java.awt.Shape shape;
            if (c == '^' || c == '~') {
                // ^ becomes an upward triangle with its tip at (3,2), ~ a downward one with its
                // tip at (3,8).
                java.awt.Polygon arrow = c == '^'
                    ? new java.awt.Polygon(new int[] {3, 6, 0}, new int[] {2, 8, 8}, 3)
                    : new java.awt.Polygon(new int[] {0, 6, 3}, new int[] {2, 2, 8}, 3);
                shape = arrow;
            } else {
                GlyphVector glyph = font.createGlyphVector(cell.getFontRenderContext(), String.valueOf(c));
                // Baseline at y 9 leaves two pixels of the 11-pixel cell for descenders.
                shape = glyph.getOutline(0, 9);
            }
            cell.setColor(Color.BLACK);
            // The 2-pixel stroke straddles the outline; filling white afterwards covers its inner
            // half, leaving a 1-pixel black rim.
            cell.setStroke(new BasicStroke(2f));
            cell.draw(shape);
            cell.setColor(Color.WHITE);
            cell.fill(shape);
            cell.dispose();
        }
        g.dispose();
        return atlas;
    }

    /** Offset count and offsets (one more than the entries), then the byte count and the bytes. */
    static byte[] table(String[] entries) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // One offset more than entries, so entry i spans offsets[i] to offsets[i+1]; entries "ab",
        // "" and "c" give 0, 2, 2, 3.
        int[] offsets = new int[entries.length + 1];
        for (int i = 0; i < entries.length; i++) {
            offsets[i] = data.size();
            byte[] encoded = encode(entries[i]);
            data.write(encoded, 0, encoded.length);
        }
        offsets[entries.length] = data.size();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(offsets.length);
        for (int offset : offsets) out.writeShort(offset);
        out.writeShort(data.size());
        // The glyph codes follow right after the offset list and the byte count.
        data.writeTo(out);
        return bytes.toByteArray();
    }

    /** The games' own rule: space -1, line break -2, otherwise the glyph's line in f.map. */
    static byte[] encode(String text) {
        // One byte per char, so an entry's length equals its character count.
        byte[] encoded = new byte[text.length()];
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') encoded[i] = -2;
            else if (c >= FIRST && c < FIRST + GLYPHS) encoded[i] = (byte) (c - FIRST);
            else encoded[i] = -1;
        }
        return encoded;
    }

    /** Part i is a 24x24 cut of a pool image; frame i shows part i; animation i loops frame i. */
    static byte[] sprites() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(PARTS);
        // The pool is cycled, so part 11 comes from image 5 again, like part 0.
        for (int i = 0; i < PARTS; i++) out.writeShort(POOL[i % POOL.length]);
        // Both cut offsets are zero, so every part is the top-left 24x24 of its image.
        for (int i = 0; i < PARTS; i++) out.writeByte(0);
        for (int i = 0; i < PARTS; i++) out.writeByte(0);
        for (int i = 0; i < PARTS; i++) out.writeShort(24);
        for (int i = 0; i < PARTS; i++) out.writeShort(24);
        // Start indices 0 to 116 advance by one, so each frame covers exactly one part reference.
        out.writeShort(FRAMES + 1);
        for (int i = 0; i <= FRAMES; i++) out.writeShort(i);
        out.writeShort(FRAMES);
        for (int i = 0; i < FRAMES; i++) out.writeShort(i);
        // Offsets -12 and -24 place the 24x24 part centred horizontally and wholly above the
        // anchor point.
        for (int i = 0; i < FRAMES; i++) out.writeShort(-12);
        for (int i = 0; i < FRAMES; i++) out.writeShort(-24);
        out.writeShort(ANIMS + 1);
        // Start indices 0 to 37 again give each animation a single entry.
        for (int i = 0; i <= ANIMS; i++) out.writeShort(i);
        out.writeShort(ANIMS);
        // Frame index i in the low bits with bit 13 set; animation 5 writes 0x2005.
        for (int i = 0; i < ANIMS; i++) out.writeShort(1 << 13 | i);
        return bytes.toByteArray();
    }

    static int colour(int i) {
        // The hue steps 0.137 per id and wraps modulo 1; the mask drops the alpha byte that
        // HSBtoRGB sets.
        return Color.HSBtoRGB((i * 0.137f) % 1f, 0.6f, 0.9f) & 0xFFFFFF;
    }

    static void blank(File file, int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ImageIO.write(image, "png", file);
    }

    /** Format 0, one track: four quarter notes, then end of track. */
    static byte[] midi() throws IOException {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        // MIDI notes 60, 64, 67 and 72, a C major arpeggio from middle C.
        int[] notes = {60, 64, 67, 72};
        for (int note : notes) {
            // Delta 0, note-on on channel 1 at velocity 100.
            track.write(new byte[] {0, (byte) 0x90, (byte) note, 100});
            // Delta 0x60 is 96 ticks, one quarter note at the division written below, then
            // note-off.
            track.write(new byte[] {0x60, (byte) 0x80, (byte) note, 0});
        }
        // The end-of-track meta event closes the track chunk.
        track.write(new byte[] {0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("MThd");
        // Header chunk length 6, then format 0, one track and 96 ticks per quarter note.
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        // The chunk length counts only the event bytes, not the MTrk tag or this field.
        out.writeInt(track.size());
        track.writeTo(out);
        return bytes.toByteArray();
    }

    static void write(File file, byte[] data) throws IOException {
        // try-with-resources closes the stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
