/**
 * Parallel tables of twenty public, mutable ints, read with one shared index. Every fifth entry,
 * at 4, 9, 14 and 19, holds -1 in firstItems and lastItems and 0 in goalItems and levelNames;
 * levelCount stands alone.
 */
public final class LevelData {
	public static int levelCount = 20;
	public static int[] levelTypes =
	{0, 1, 1, 0, 2, 1, 0, 0, 1, 3, 1, 0, 1, 1, 3, 0, 0, 1, 1, 3};
	public static int[] goalTypes =
	{0, 1, 0, 1, 2, 1, 0, 1, 1, 3, 0, 1, 0, 1, 3, 1, 0, 1, 1, 3};
	public static int[] goalValues =
	{10000, 5, 50000, 1, 0, 10, 80000, 15, 1, 0, 200000, 20, 600000, 1, 0, 25, 1130000, 30, 1, 0};
	public static int[] firstItems =
	{0, 0, 0, 0, -1, 0, 4, 4, 4, -1, 4, 6, 6, 8, -1, 9, 9, 9, 9, -1};
	public static int[] lastItems =
	{5, 7, 5, 10, -1, 7, 10, 12, 12, -1, 12, 14, 14, 16, -1, 18, 17, 17, 18, -1};
	public static int[] goalItems =
	{0, 35, 0, 19, 0, 27, 0, 21, 13, 0, 0, 39, 0, 10, 0, 19, 0, 15, 29, 0};
	public static int[] levelNames =
	{45, 46, 47, 48, 0, 49, 50, 51, 52, 0, 53, 54, 55, 56, 0, 57, 58, 59, 60, 0};
}
