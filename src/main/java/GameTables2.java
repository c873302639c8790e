//Lookup tables shared by the game
public class GameTables2{
  public static int[] itemScores;
  public static int[] itemSprites;
  public static int[] theme2ItemSprites;
  static{
    // itemSprites, theme2ItemSprites and itemScores are parallel arrays. The same index picks an
    // item's sprite in either theme and its score, so all three keep 19 entries in the same order.
    itemSprites=new int[]{
    79,
    41,33,36,32,43,45,30,
    77, 39, 40, 35,31, 31, 34,
    42, 78, 44, 38
};

    // These scores rise in ascending order.
    itemScores=new int[]{
      100,
      200,
      500,
      800, 1000, 1500, 2000, 2500, 2750, 3000, 3350,
      4000, 4750, 5250,
      6500, 7000, 8000, 9000,
      10000
    };
    theme2ItemSprites=new int[]{
    10,
    21,
    27, 14, 15, 20, 13, 24,
    18, 28,76, 16, 11, 22, 23,
    17, 26, 12, 29
};
  }
}
