import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Tiện ích hỗ trợ đọc dữ liệu tài nguyên, tính độ lệch theo anchor và thiết lập clip rect.
 */
public final class ResourceUtils {
    public static DataInputStream openResource(String relativePath) {
        // Đọc nhị phân từ file trong gói tài nguyên
        return new DataInputStream(GameMidlet.instance.getClass().getResourceAsStream(
                                  BundleManager.rewriteResource1("/" + relativePath)));
    }

    public static byte[] readBytes(DataInputStream in, int count) throws IOException {
        // Đọc một mảng byte từ luồng
        byte[] arr = new byte[count];
        in.readFully(arr);
        return arr;
    }

    public static short[] readShorts(DataInputStream in, int count) throws IOException {
        // Đọc một mảng short từ luồng
        short[] arr = new short[count];
        for (int i = 0; i < count; i++) {
            arr[i] = in.readShort();
        }
        return arr;
    }

    /**
     * Xác định độ lệch ngang theo các bit anchor trong flags.
     */
    public static int anchorOffsetX(int magnitude, int flags) {
        // Bit 1 centers the item by shifting left half its size, and bit 8 shifts it left its full
        // size; the centering bit wins when both are set. For a size of 30, that gives -15 and
        // -30.
        if ((flags & Graphics.HCENTER) == Graphics.HCENTER) {
            return -(magnitude >>> 1);
        }
        if ((flags & Graphics.RIGHT) == Graphics.RIGHT) {
            return -magnitude;
        }
        return 0;
    }

    public static int anchorOffsetY(int magnitude, int flags) {
        // Bit 2 centers vertically and bit 32 aligns to the bottom, in the same way.
        if ((flags & Graphics.VCENTER) == Graphics.VCENTER) {
            return -(magnitude >>> 1);
        }
        if ((flags & Graphics.BOTTOM) == Graphics.BOTTOM) {
            return -magnitude;
        }
        return 0;
    }

    public static void setClipRect(Graphics g, int[] rect) {
        // The rect holds two corners, left, top, right and bottom, not a width and height. An
        // empty or off-screen rect leaves the current clip unchanged.
        boolean valid = min(rect[2], BaseCanvas.screenWidth)
                          > clampToZero(rect[0], 0)
                        && min(rect[3], BaseCanvas.screenHeight)
                          > clampToZero(rect[1], 0);
        if (valid) {
            g.setClip(rect[0], rect[1],
                      rect[2] - rect[0],
                      rect[3] - rect[1]);
        }
    }

    private static int min(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * The second parameter is ignored, so the value always clamps to zero.
     */
    private static int clampToZero(int v, int min) {
        return v > 0 ? v : 0;
    }

    /** Trả về byte thấp của giá trị dưới dạng short */
    public static short lowByte(int v) {
        return (short)(v & 0xFF);
    }
}
