package app.sheet;

/**
 * One line of span cells, down a column when vertical and along a row otherwise: position p holds
 * values[p + origin], and positions outside values hold fill. last is where the evaluating cell
 * stood along the line when the range was made; with tracking the window follows its moves.
 */
class ArrayRange extends CellIterator {

	ArrayRange(Evaluator[] values, boolean vertical, int origin, int span, int id, Evaluator fill,
			int last, boolean tracking) {
		super(values, vertical, origin, span, 0, 1, id, fill, vertical ? last : 0,
				vertical ? 0 : last, vertical && tracking, !vertical && tracking);
	}
}
