/*
 * Static helpers shared across the game: resource streams, overlap tests on int[4] rectangles
 * ordered left, top, right, bottom, clip setup on a Graphics, a bounded random number, and array
 * resizing, splicing and sorting. Rectangles have exclusive right and bottom edges, and the clip
 * helpers build on the overlap tests. The resize and splice helpers return new arrays, and
 * sortRecordsByKey does its swaps with them, so its callers must keep the array it returns.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class GameUtils {

    public static final int RECT_LENGTH = 3;

    public static final int RECT_LEFT = 0;

    public static final int RECT_TOP = 1;

    public static final int RECT_RIGHT = 2;

    public static final int RECT_BOTTOM = 3;

    /**
     * Index 0 shifts by 31, which gives 0 for any non-negative value; index 1 halves the value and
     * index 2 keeps it. shiftByTable then negates the result.
     */
    public static final int[] UNSIGNED_SHIFTS = new int[] { 31, 1, 0 };

    public static byte[] levelData;

    public static byte[] tileData;

    public static byte[] paletteData;

    public static byte tileStride;

    public static byte tileOffset;

    public static byte tileFlags;

    public static byte[] tileMap;

    public static byte[] mapBuffer;

    public static int frameCounter = 0;

    public static short[] tileX = null;

    public static short[] tileY = null;

    public static byte[] rowBuffer;

    private static final Random random = new Random();

    public static DataInputStream openResourceStream(String name) {
        String string = "/" + name;
        string = BundleManager.rewriteResource2(string);
        // The path gets a leading slash and passes through BundleManager.rewriteResource2 before
        // it is loaded.
        return new DataInputStream(GameMidlet2.midlet.getClass().getResourceAsStream(string));
    }

    public static byte[] readBytes(DataInputStream dataInputStream, int count) throws IOException {
        byte[] bytes = new byte[count];
        // readFully throws rather than return a partly filled array.
        dataInputStream.readFully(bytes);
        return bytes;
    }

    public static short[] readShorts(DataInputStream dataInputStream, int count) throws IOException {
        short[] shorts = new short[count];
        for (int i = 0; i < count; i++) {
            shorts[i] = dataInputStream.readShort();
        }
        return shorts;
    }

    public static int anchorOffsetX(int value, int flags) {
        // Centre is tested first, so flags holding both HCENTER and RIGHT centre the value; a
        // width of 30 gives -15 when centred and -30 when right-aligned.
        if ((flags & Graphics.HCENTER) == Graphics.HCENTER) {
            return -(value >>> 1);
        } else if ((flags & Graphics.RIGHT) == Graphics.RIGHT) {
            return -value;
        } else {
            return 0;
        }
    }

    public static int anchorOffsetY(int value, int flags) {
        // Uses the same order, testing VCENTER before BOTTOM.
        if ((flags & Graphics.VCENTER) == Graphics.VCENTER) {
            return -(value >>> 1);
        } else if ((flags & Graphics.BOTTOM) == Graphics.BOTTOM) {
            return -value;
        } else {
            return 0;
        }
    }

    public static int shiftByTable(int index, int value) {
        return -(value >>> UNSIGNED_SHIFTS[index]);
    }

    public static boolean rectsDisjoint(int[] first, int[] second) {
        if (first == null || second == null) {
            return true;
        }
        // Comparisons are strict, so rectangles that only share an edge count as disjoint:
        // {0,0,10,10} and {10,0,20,10} fail the third test. A null rectangle also counts as
        // disjoint.
        return first[RECT_LEFT] < second[RECT_RIGHT]
            && first[RECT_TOP] < second[RECT_BOTTOM]
            && first[RECT_RIGHT] > second[RECT_LEFT]
            && first[RECT_BOTTOM] > second[RECT_TOP] ? false : true;
    }

    public static boolean rectDisjointFrom(int[] rect, int x, int y, int width, int height) {
        // The same test, with the second rectangle given as a position and a size.
        return rect[RECT_LEFT] < x + width
            && rect[RECT_TOP] < y + height
            && rect[RECT_RIGHT] > x
            && rect[RECT_BOTTOM] > y ? false : true;
    }

    public static boolean isRectVisible(int[] rect) {
        // The rectangle is clamped to 0 to screenWidth and 0 to screenHeight, and it must keep a
        // positive width and height.
        return min(rect[RECT_RIGHT], GameBaseCanvas.screenWidth) > max(rect[RECT_LEFT], 0)
            && min(rect[RECT_BOTTOM], GameBaseCanvas.screenHeight) > max(rect[RECT_TOP], 0);
    }

    public static int[] intersectRects(int[] first, int[] second) {
        // Disjoint inputs give a right edge not above the left or a bottom not above the top, so
        // callers must check for overlap first.
        return new int[] {
            max(first[RECT_LEFT], second[RECT_LEFT]),
            max(first[RECT_TOP], second[RECT_TOP]),
            min(first[RECT_RIGHT], second[RECT_RIGHT]),
            min(first[RECT_BOTTOM], second[RECT_BOTTOM])
        };
    }

    public static void setClipRect(Graphics graphics, int[] rect) {
        // Off-screen rectangles leave the clip as it is. setClip here replaces the current clip,
        // while clipToRect's clipRect intersects with it.
        if (isRectVisible(rect)) {
            graphics.setClip(rect[RECT_LEFT], rect[RECT_TOP], rect[RECT_RIGHT] - rect[RECT_LEFT], rect[RECT_BOTTOM] - rect[RECT_TOP]);
        }
    }

    public static void clipToRect(Graphics graphics, int[] rect) {
        if (isRectVisible(rect)) {
            graphics.clipRect(rect[RECT_LEFT], rect[RECT_TOP], rect[RECT_RIGHT] - rect[RECT_LEFT], rect[RECT_BOTTOM] - rect[RECT_TOP]);
        }
    }

    public static boolean clipToIntersection(Graphics graphics, int[] rect, int x, int y, int width, int height) {
        // Returns false and leaves the clip unchanged when the areas do not overlap, so a true
        // result always comes with a non-empty clip.
        if (rectDisjointFrom(rect, x, y, width, height)) {
            return false;
        }
        // The rect {0,0,100,50} and a box at (80,40) of size 40 by 20 give a clip of (80, 40, 20,
        // 10).
        int clipX = max(x, rect[RECT_LEFT]);
        int clipY = max(y, rect[RECT_TOP]);
        int clipWidth = min(x + width, rect[RECT_RIGHT]) - clipX;
        int clipHeight = min(y + height, rect[RECT_BOTTOM]) - clipY;
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        return true;
    }

    public static int randomUpTo(int max) {
        if (max <= 0) {
            return 0;
        }
        // The sign bit is masked off before the modulo, so the result runs from 0 to max
        // inclusive: max 5 gives 0 to 5.
        return (random.nextInt() & 0x7FFFFFFF) % (max + 1);
    }

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int abs(int value) {
        return value > 0 ? value : -value;
    }

    public static int toUnsignedInt(int value) {
        // Adds 65536 to negatives, turning a sign-extended short back into 0 to 65535, so -1 gives
        // 65535.
        return value + ((value >= 0) ? 0 : 65536);
    }

    public static short lowByteAsShort(int value) {
        // Keeps only the low 8 bits, giving 0 to 255.
        return (short) (value & 255);
    }

    public static int[] resizeIntArray(int[] source, int newLength) {
        // A negative length returns the same array. Otherwise a new array holds the prefix, cut
        // short or padded with zeros.
        if (newLength < 0) {
            return source;
        }
        int[] result = new int[newLength];
        System.arraycopy(source, 0, result, 0,
            (source.length > newLength) ? newLength : source.length);
        return result;
    }

    public static byte[] resizeByteArray(byte[] source, int newLength) {
        if (newLength < 0) {
            return source;
        }
        byte[] result = new byte[newLength];
        System.arraycopy(source, 0, result, 0,
            (source.length > newLength) ? newLength : source.length);
        return result;
    }

    public static short[] resizeShortArray(short[] source, int newLength) {
        if (newLength < 0) {
            return source;
        }
        short[] result = new short[newLength];
        System.arraycopy(source, 0, result, 0, min(source.length, newLength));
        return result;
    }

    public static int[] spliceIntArray(int[] source, int[] insert,
                                        int index, int size, int count) {
        int insertLen = insert.length;
        // Replaces size * count elements starting at index with insert. With source {1,2,3,4},
        // insert {9}, index 1, size 1 and count 2, the resize gives {1,2,3}, the insert gives
        // {1,9,3} and the tail copy gives {1,9,4}.
        int[] result = resizeIntArray(source, source.length - count * size + insertLen);
        System.arraycopy(insert, 0, result, index, insertLen);
        System.arraycopy(source, index + size * count, result, index + insertLen,
            source.length - (index + size * count));
        return result;
    }

    public static byte[] spliceByteArray(byte[] source, byte[] insert,
                                          int index, int size, int count) {
        int insertLen = insert.length;
        // Works like spliceIntArray, on bytes.
        byte[] result = resizeByteArray(source, source.length - count * size + insertLen);
        System.arraycopy(insert, 0, result, index, insertLen);
        System.arraycopy(source, index + size * count, result, index + insertLen,
            source.length - (index + size * count));
        return result;
    }

    public static short[] spliceShortArray(short[] source, short[] insert,
                                            int index, int size, int count) {
        int insertLen = insert.length;
        short[] result = resizeShortArray(source, source.length - count * size + insertLen);
        System.arraycopy(insert, 0, result, index, insertLen);
        System.arraycopy(source, index + size * count, result, index + insertLen,
            source.length - (index + size * count));
        return result;
    }

    public static short[] copyShortRange(short[] source, int offset, int length) {
        short[] result = new short[length];
        System.arraycopy(source, offset, result, 0, result.length);
        return result;
    }

    public static byte[] copyByteRange(byte[] source, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(source, offset, result, 0, result.length);
        return result;
    }

    public static int indexOfShort(int value, short[] source) {
        if (source == null) {
            return -1;
        }
        // The int value is compared against each sign-extended short, so a stored 0xFFFF is found
        // with -1, not 65535.
        for (int i = 0; i <= source.length - 1; i++) {
            if (source[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static void sortShortsByKeys(short[] values, int[] keys) {
        // Bubble sort into ascending key order that swaps values and keys together in place. Equal
        // keys keep their order because only a strictly larger key moves, and keys must be at
        // least as long as values.
        for (int i = 0; i < values.length; i++) {
            for (int j = values.length - 1; j > i; j--) {
                if (keys[j - 1] > keys[j]) {
                    short tempValue = values[j - 1];
                    values[j - 1] = values[j];
                    values[j] = tempValue;
                    int tempKey = keys[j - 1];
                    keys[j - 1] = keys[j];
                    keys[j] = tempKey;
                }
            }
        }
    }

    public static void sortObjectsByKeys(Object[] values, int[] keys) {
        // The same sort, applied to objects.
        for (int i = 0; i < values.length; i++) {
            for (int j = values.length - 1; j > i; j--) {
                if (keys[j - 1] > keys[j]) {
                    Object tempValue = values[j - 1];
                    values[j - 1] = values[j];
                    values[j] = tempValue;
                    int tempKey = keys[j - 1];
                    keys[j - 1] = keys[j];
                    keys[j] = tempKey;
                }
            }
        }
    }

    public static short[] sortShorts(short[] data) {
        // Sorts single shorts, each acting as its own key.
        return sortRecordsByKey(data, 0, 1);
    }

    public static short[] sortRecordsByKey(short[] data, int keyOffset, int recordSize) {
        // Data holding one record or less is returned as it is.
        if (data.length <= recordSize) {
            return data;
        }
        for (int i = 0; i < data.length / recordSize; i++) {
            for (int j = data.length / recordSize - 1; j > i; j--) {
                if (data[(j - 1) * recordSize + keyOffset] > data[j * recordSize + keyOffset]) {
                    // Each swap splices recordSize shorts in place of recordSize shorts, so the
                    // length stays the same while data becomes a new array.
                    short[] tempRecord = copyShortRange(data, (j - 1) * recordSize, recordSize);
                    data = spliceShortArray(data,
                        copyShortRange(data, j * recordSize, recordSize),
                        (j - 1) * recordSize, 1, recordSize);
                    data = spliceShortArray(data, tempRecord, j * recordSize, 1, recordSize);
                }
            }
        }
        return data;
    }
}
