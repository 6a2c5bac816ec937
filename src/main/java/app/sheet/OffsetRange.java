package app.sheet;

/** The cursor over one column of an external workbook's cached sheet, rows first to last. */
class OffsetRange extends LayoutCursor {
	OffsetRange(CellEvaluator evaluator, ExternalSheetCache index, int column, int first, int last) {
		super(evaluator, index, first, column, last, column);
	}
}
