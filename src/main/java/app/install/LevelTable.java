/*
 * Lazily builds one shared list of thirty integer pairs and returns it from a singleton. Each pair
 * joins an ascending first value, from 1 up to 30000, with a second value running 1 to 30.
 */
package app.install;

import java.util.ArrayList;

public class LevelTable {

	private final static LevelTable instance = new LevelTable();

	public static LevelTable getInstance() {
		return instance;
	}

	private ArrayList<IntPair> levels;

	public ArrayList<IntPair> getLevels() {
		// The list is built on the first call and cached, and the same mutable list is returned
		// every time, so a caller's changes are seen by later callers.
		if(levels != null) {
			return levels;
		}

		// A capacity of 30 matches the thirty pairs added below.
		levels = new ArrayList<>(30);
		levels.add(new IntPair(1, 1));
		levels.add(new IntPair(5, 2));
		levels.add(new IntPair(10, 3));
		levels.add(new IntPair(15, 4));
		levels.add(new IntPair(20, 5));

		levels.add(new IntPair(30, 6));
		levels.add(new IntPair(40, 7));
		levels.add(new IntPair(60, 8));
		levels.add(new IntPair(120, 9));
		levels.add(new IntPair(300, 10));

		levels.add(new IntPair(600, 11));
		levels.add(new IntPair(900, 12));
		levels.add(new IntPair(1200, 13));
		levels.add(new IntPair(1500, 14));
		levels.add(new IntPair(1800, 15));

		levels.add(new IntPair(2400, 16));
		levels.add(new IntPair(3000, 17));
		levels.add(new IntPair(3600, 18));
		levels.add(new IntPair(4200, 19));
		levels.add(new IntPair(5400, 20));

		levels.add(new IntPair(6600, 21));
		levels.add(new IntPair(7800, 22));
		levels.add(new IntPair(9000, 23));
		levels.add(new IntPair(12000, 24));
		levels.add(new IntPair(15000, 25));

		levels.add(new IntPair(18000, 26));
		levels.add(new IntPair(21000, 27));
		levels.add(new IntPair(24000, 28));
		levels.add(new IntPair(27000, 29));
		levels.add(new IntPair(30000, 30));

		return levels;
	}
}
