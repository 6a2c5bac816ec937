package app.sheet;

/** One condition of a SortState: the first and last row or column it sorts by, and its order. */
class SortCondition {
	int first;
	int last;
	boolean descending;
	private int read;

	/** The bounds in order, first then last, one per call. */
	int readInt() {
		return this.read++ % 2 == 0 ? this.first : this.last;
	}
}
