package app.sheet;

/**
 * A sheet's or an autofilter's sort state as the .xls sort records keep it (SheetWriter writes it
 * with SortRecord, SortDataRecord and one SortConditionRecord per condition): the sorted area,
 * whether rows (not columns) are sorted, and the sort conditions (SortCondition).
 */
class SortState {
	CellArea area;
	boolean rowMajor;
	final ListBase conditions = new ListBase() {
	};

	CellArea getArea() {
		return this.area;
	}

	boolean isRowMajor() {
		return this.rowMajor;
	}

	ListBase getColumns() {
		return this.conditions;
	}
}
