package app.sheet;

/**
 * Base of the cursors over an external workbook's cached cells (LayoutCursor over a sheet's rows,
 * TermPostings over one row): the evaluator they are read for, range the value of a cell the
 * cache does not hold (blank, or #REF! when the cache failed to refresh) and cell a key for the
 * rows' column searches. The rest of the cursor contract is answered as for a range whose gaps
 * are that one value.
 */
abstract class RangeIterator implements CellRangeCursor {
	CellEvaluator evaluator;
	Evaluator range;
	final CellValue cell = new CellValue();
	private boolean visible = true;

	RangeIterator(CellEvaluator evaluator, Evaluator range) {
		this.evaluator = evaluator;
		this.range = range;
	}

	RangeIterator(CellEvaluator evaluator, boolean refreshFailed) {
		this(evaluator, refreshFailed ? ErrorValue.refError : NullValue.INSTANCE);
	}

	/** Whether a cached cell counts as a gap: a blank one. */
	static boolean isBlank(CellValue value) {
		return value == null || value.type == 0;
	}

	/** The value of the cell in column of the row, range when the cache has none. */
	Evaluator valueAt(CachedRow block, int column) {
		CellValue value = block.getCell(column);
		return value == null ? range : CountValue.rangeOf(value, evaluator);
	}

	public boolean isMerged() {
		return true;
	}

	public boolean contains(Evaluator value) {
		return AbstractStyle.equalsCell(value, range);
	}

	public int getFirstRow() {
		return 0;
	}

	public void setActive(boolean active) {
	}

	public boolean fillInto(CellEvaluator target, int[] bounds) {
		return false;
	}

	public boolean fillFrom(CellEvaluator source, int[] bounds) {
		return false;
	}

	public Evaluator getHead() {
		return range;
	}

	public Evaluator getTail() {
		return range;
	}

	public boolean isSorted() {
		return false;
	}

	public boolean isLocked() {
		return false;
	}

	public boolean isVisible2() {
		return visible;
	}

	public int getType() {
		return 0;
	}

	public Transformer derive(CellEvaluator context) {
		return this;
	}

	public CellRangeCursor resolve(CellEvaluator context) {
		return this;
	}

	public void apply(CellEvaluator context, CellRangeCursor target) {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void copyFrom(CellEvaluator source) {
	}
}
