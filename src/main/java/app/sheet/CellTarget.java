package app.sheet;

/**
 * The worksheet range a pivot cache reads (a data source of kind 1): the reference that names it
 * now, moved as rows are inserted or removed in its sheet, and the range the cache was last loaded
 * from, which PivotTable.refresh compares with it to know whether the source moved.
 */
class CellTarget extends TableValue {
	ParsedObject owner;

	/** The range the cache was last loaded from; null before the first load. */
	WorksheetRange range;

	/** The path of the other workbook the range lies in; null for a range of this workbook. */
	String path;

	/** The sheet range the source names now; null while it names none. */
	private WorksheetRange sourceRef;

	CellTarget(ParsedObject owner) {
		this.owner = owner;
	}

	WorksheetRange getSourceRef() {
		return this.sourceRef;
	}

	void setSourceRef(WorksheetRange sourceRef) {
		this.sourceRef = sourceRef;
	}

	/** A sheet range holds nothing open while the cache reads it. */
	@Override
	void onAttach() {
	}

	@Override
	void onDetach() {
	}

	/** count rows were inserted at row of sheet: a source below them moves down, one across them grows. */
	@Override
	void onInsert(int row, int count, Sheet sheet) {
		if (this.sourceRef == null || sheet == null || this.sourceRef.sheet != sheet.getCells()) {
			return;
		}
		CellArea area = this.sourceRef.getArea();
		if (row <= area.firstRow) {
			area.firstRow += count;
			area.lastRow += count;
		} else if (row <= area.lastRow) {
			area.lastRow += count;
		}
	}

	/** count rows were removed from row of sheet on: the source moves up and loses the rows it had among them. */
	@Override
	void onRemove(int row, int count, Sheet sheet) {
		if (this.sourceRef == null || sheet == null || this.sourceRef.sheet != sheet.getCells()) {
			return;
		}
		CellArea area = this.sourceRef.getArea();
		int last = row + count - 1;
		if (row > area.lastRow) {
			return;
		}
		// The removed rows above the range move it up; those inside it shorten it.
		int above = Math.max(0, Math.min(last, area.firstRow - 1) - row + 1);
		int inside = Math.max(0, Math.min(last, area.lastRow) - Math.max(row, area.firstRow) + 1);
		area.firstRow -= above;
		area.lastRow = Math.max(area.firstRow, area.lastRow - above - inside);
	}

	@Override
	byte getKind() {
		return 1;
	}

	/** The names of the source columns: the texts of the first row of the range. */
	@Override
	String[] getStrings() {
		if (this.sourceRef == null || this.sourceRef.sheet == null) {
			return null;
		}
		CellArea area = this.sourceRef.getArea();
		String[] names = new String[area.lastColumn - area.firstColumn + 1];
		for (int c = area.firstColumn; c <= area.lastColumn; c++) {
			names[c - area.firstColumn] = this.sourceRef.sheet.getCell(area.firstRow, c).getStringValue();
		}
		return names;
	}

	/** The reference the source names now, as a formula writes it; null while it names none. */
	String getText() {
		return this.sourceRef == null ? null : this.sourceRef.toFormula();
	}
}
