package app.sheet;

/**
 * Builds the range of a line that holds only two values: the slots holding minor (minorCount of
 * them) are kept, the others read as major.
 */
class RangeWindow {

	private RangeWindow() {
	}

	/**
	 * cells[from, to) are the line's slots, slot k standing at position k - origin; span, vertical,
	 * last and tracking are as for ArrayRange.
	 */
	static CellRangeCursor build(Evaluator[] cells, Evaluator minor, Evaluator major, int id,
			int minorCount, int from, int to, int origin, int span, boolean vertical, int last,
			boolean tracking) {
		int first = from;
		while (first < to && cells[first] != minor) {
			first++;
		}
		if (minorCount == 0 || first == to) {
			return vertical ? new ErrorResult(major, id, span, 1) : new ErrorResult(major, id, 1, span);
		}
		int end = to - 1;
		while (end > first && cells[end] != minor) {
			end--;
		}
		Evaluator[] values = new Evaluator[end - first + 1];
		for (int k = first; k <= end; k++) {
			values[k - first] = cells[k] == minor ? minor : major;
		}
		return new ArrayRange(values, vertical, origin - first, span, id, major, last, tracking);
	}
}
