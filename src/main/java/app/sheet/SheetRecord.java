package app.sheet;

/**
 * Maps sheet positions through run lengths: a single length, the length of a span (both ends
 * inclusive), their values as doubles, and a position array (index and two in-run counts) moved
 * forwards and back.
 */
interface SheetRecord {
	int mapValue(int value);

	int mapPair(int a, int b);

	void mapPoints(int[] points);

	double mapToDouble(int value);

	double mapPairToDouble(int a, int b);

	void reverseMapPoints(int[] intervals);
}
