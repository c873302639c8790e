/**
 * Three tables of 19 entries each, indexed 0 to 18 as the column markers show: two sets of item
 * kind numbers and a score per index.
 */
public final class GameTables {
	public static int[] itemKinds = { 
//	0  1  2  3  4  5  6  7  8  9   
			46,52,51,36,38,34,40,35,45,21, 
			19,28,50,39,53,32,42,37,33 };

	
	public static int[] mode2ItemKinds = {
//	0  1  2  3  4  5  6  7  8  9   
			26,18,22,28,11,25,27,12,31,21, 
			19,30,16,13,17,15,20,10,29 };
	
	
	/**
	 * The score of each item, rising strictly from 100 to 10000.
	 */
	public static int[] itemScores = {
//	0   1    2    3    4     5    6    7    8    9   
			100,200,500,800,1000,1500,2000,2500,2750,3000, 
			3350,4000,4750,5250,6500,7000,8000,9000,10000        
	};
    
	public GameTables() {}
}
