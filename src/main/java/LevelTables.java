/**
 * Per-level tables with maxLevels entries each. Every fifth entry, indexes 4, 9, 14 and 19, is a
 * separator marked by -1 or 0. goalValues holds 20 values as well.
 */
public class LevelTables {

    /**
     * Number of entries in each per-level table.
     */
    public static int maxLevels = 20;

    /**
     * GameScreen2 plays entries 0 and 1 and scrolls the title view for any other value; the
     * separator slots here hold 2 and 3.
     */
    public static int[] levelTypes = new int[] { 0, 1, 1, 0, 2, 1, 0, 0, 1, 3, 1, 0, 1, 1, 3, 0, 0, 1, 1, 3 };

    public static int[] goalTypes = new int[] { 0, 1, 0, 1, 2, 1, 0, 1, 1, 3, 0, 1, 0, 1, 3, 1, 0, 1, 1, 3 };

    public static int[] goalValues = new int[] {
        10000, 5, 50000, 1, 0,
        10, 80000, 15, 1, 0,
        200000, 20, 600000, 1, 0,
        25, 1130000, 30, 1, 0
    };

    /**
     * firstItems and lastItems pair up by level, so level 6 runs from 4 to 10; both hold -1 at the
     * separator slots.
     */
    public static int[] firstItems = new int[] { 0, 0, 0, 0, -1, 0, 4, 4, 4, -1, 4, 6, 6, 8, -1, 9, 9, 9,9, -1 };

    public static int[] lastItems = new int[] { 5, 7, 5, 10, -1, 7, 10, 12, 12, -1, 12, 14, 14, 16, -1, 18, 17, 17,18, -1 };

    /**
     * Holds 0 at each separator slot and at several playable levels.
     */
    public static int[] goalItems = new int[] { 0, 30, 0, 78, 0, 13, 0, 32, 26, 0, 0, 41, 0, 9, 0, 34, 0, 19,17, 0 };

    /**
     * Separator slots hold 0.
     */
    public static int[] levelNames = new int[] { 45, 46, 47, 48, 0, 49, 50, 51, 52, 0, 53, 54, 55, 56, 0, 57, 58, 59,60, 0 };

    /**
     * These four tables list the values isPassable rejects; a value such as 5 appears in more than
     * one of them.
     */
    public static int[] theme1Images = new int[] { 2, 3, 5, 6, 7, 24, 25, 31, 32, 36, 37, 38, 39, 41, 42, 43, 44,45, 47, 48, 52, 53, 54, 55, 56, 57, 58, 59, 60 };

    public static int[] wideTheme1Images = new int[] { 19, 22 };

    public static int[] theme2Images = new int[] { 5, 8, 9, 11, 12, 28, 29, 31, 32, 33, 34, 35, 39, 40, 41, 42,43, 44, 45, 47, 48, 52, 53, 54, 55, 56, 57, 58, 59, 60 };

    public static int[] wideTheme2Images = new int[] { 20, 21 };

    public static int[] extraTiles = new int[0];

    /**
     * Returns false for any value listed in the four image tables, and true otherwise. extraTiles
     * is empty, so that loop matches nothing.
     */
    public static boolean isPassable(int value) {
        for (int i = 0; i < theme1Images.length; i++) {
            if (theme1Images[i] == value) return false;
        }
        for (int i = 0; i < wideTheme1Images.length; i++) {
            if (wideTheme1Images[i] == value) return false;
        }
        for (int i = 0; i < theme2Images.length; i++) {
            if (theme2Images[i] == value) return false;
        }
        for (int i = 0; i < wideTheme2Images.length; i++) {
            if (wideTheme2Images[i] == value) return false;
        }
        for (int i = 0; i < extraTiles.length; i++) {
            if (extraTiles[i] == value) return true;
        }
        return true;
    }
}
