package app.sheet;

/**
 * The data source a pivot cache reads (ParsedObject.reader) and a formula token of kind 11 names:
 * it is told when it is attached and detached, when rows are inserted or removed in a sheet, and
 * gives its kind and the names of its source columns.
 */
abstract class TableValue {

	abstract void onAttach();

	abstract void onDetach();

	abstract void onInsert(int row, int col, Sheet sheet);

	abstract void onRemove(int row, int col, Sheet sheet);

	abstract byte getKind();

	abstract String[] getStrings();

	/** Starts the source afresh before a pivot cache loads from it (PivotTable). */
	void reset() {
		onAttach();
	}

	/** Ends reading from the source when the workbook's caches are disposed (ShapeCollection). */
	void close() {
		onDetach();
	}

	/** The number of ranges the source reads (PivotTable takes only single-range sources). */
	int size() {
		return 1;
	}
}
