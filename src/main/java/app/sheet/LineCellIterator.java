package app.sheet;

/**
 * The cell walk over a grid one cell thick: the line of cells is the only row (or column), so the
 * window sits at anchor 0 of a depth of 1 and starts at firstRow.
 */
class LineCellIterator extends CellIterator {

	LineCellIterator(Evaluator[] cells, boolean byRow, int offset, int count, int id, Evaluator area,
			int firstRow, boolean locked) {
		super(cells, byRow, offset, count, 0, 1, id, area, firstRow, 0, locked, false);
	}
}
