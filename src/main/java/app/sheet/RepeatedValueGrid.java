/*
 * Stands for a rows-by-columns array whose positions all hold one value, without storing the
 * positions. Slicing gives smaller grids of the same value, getValue evaluates the value once and
 * spreads it, and describeInto writes an array constant.
 */
package app.sheet;

import app.util.ArrayUtils;

/**
 * An array of rows by columns positions that all hold one value (the filler a sliced
 * ShiftedTileGrid leaves where its line of elements is not).
 */
class RepeatedValueGrid extends AbstractFormatBase {

	private Evaluator value;
	private int rows;
	private int columns;

	RepeatedValueGrid(Evaluator value, int rows, int columns) {
		this.value = value;
		this.rows = rows;
		this.columns = columns;
	}

	@Override
	public Evaluator applyIndexes(int[] offsets, CellEvaluator cell) {
		// One row of the grid; offsets[0] comes back as the row count, so one call takes them all.
		offsets[0] = rows;
		return rows == 1 ? this : new RepeatedValueGrid(value, 1, columns);
	}

	/**
	 * Counterpart of applyIndexes for columns: reports the column count in offsets[0] and returns
	 * a one-column grid, or this grid when it already is one.
	 */
	@Override
	public Evaluator applyBounds(int[] offsets, CellEvaluator cell) {
		offsets[0] = columns;
		return columns == 1 ? this : new RepeatedValueGrid(value, rows, 1);
	}

	@Override
	Evaluator[] getRules(int row) {
		Evaluator[] line = new Evaluator[columns];
		ArrayUtils.fillObjects(line, 0, columns, value);
		return line;
	}

	@Override
	int getMinLength() {
		return rows;
	}

	@Override
	int getMaxLength() {
		return columns;
	}

	@Override
	public boolean isEqualTo(Evaluator e) {
		if (!(e instanceof RepeatedValueGrid)) {
			return false;
		}
		RepeatedValueGrid other = (RepeatedValueGrid) e;
		return rows == other.rows && columns == other.columns && value.isEqualTo(other.value);
	}

	@Override
	public Object boxedValue() {
		return value;
	}

	@Override
	public Object getValue(CellEvaluator cell) {
		Object[][] x = new Object[rows][columns];
		// The value is evaluated once and that one result fills every position; zero rows or
		// columns give an empty array.
		Object v = value.getValue(cell);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				x[i][j] = v;
			}
		}
		return x;
	}

	@Override
	public Evaluator findMatch(Evaluator e) {
		return isEqualTo(e) ? this : value.findMatch(e);
	}

	@Override
	public Evaluator getFirstCell(CellEvaluator cell) {
		return value;
	}

	@Override
	public boolean isSingleColumn(CellEvaluator cell) {
		return columns == 1;
	}

	@Override
	public boolean isSingleRow(CellEvaluator cell) {
		return rows == 1;
	}

	@Override
	public boolean isSingleCell(CellEvaluator cell) {
		return rows == 1 && columns == 1;
	}

	@Override
	public void describeInto(StringBuilder sb, FormatContext cellCtx) {
		// Without this guard an empty grid would have its opening brace overwritten by the closing
		// one below.
		if (rows < 1 || columns < 1) {
			sb.append("{}");
			return;
		}
		char quote = getQuoteChar(cellCtx);
		char comma = getSeparatorChar(cellCtx);
		String text = value.format(cellCtx);
		sb.append('{');
		// Each value is followed by getQuoteChar's character; at a row's end that character
		// becomes the separator, and at the grid's end the closing brace. A 2-by-2 grid of 1 with
		// ';' and ',' gives {1;1,1;1}.
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				sb.append(text).append(quote);
			}
			sb.setCharAt(sb.length() - 1, comma);
		}
		sb.setCharAt(sb.length() - 1, '}');
	}
}
