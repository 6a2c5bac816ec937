/*
 * Column-limited view over the base cursor. Columns below the width go to the base, and columns at
 * or past it give the naError value, or an ErrorResult for withLimit.
 */
package app.sheet;

abstract class GridView extends BlockLayout
{
	protected int columnCount;
	protected int rowCount;

	public GridView(CellRangeCursor range, int columns)
	{
		super(range, columns, false);
	}

	@Override
	public Evaluator cellAt(int row, int col)
	{
		if(col < width)
			return base.cellAt(row, col);
		return ErrorValue.naError;
	}

	@Override
	public boolean isSelected(int index)
	{
		int len = base.getFirstCol();
		// A flat index is split using the base's first column as the row length. With length 4,
		// index 9 checks row 2, column 1.
		return hasCell(index / len, index % len);
	}

	@Override
	public CellRangeCursor withOffset(int offset)
	{
		return BrushUtils.wrap(base.withOffset(offset), count);
	}

	@Override
	public int getLastRow()
	{
		return height;
	}

	@Override
	public CellRangeCursor withLimit(int endCol)
	{
		if(endCol < width)
			return base.withLimit(endCol);
		return new ErrorResult(ErrorValue.naError, base.getFirstRow(), base.getLastRow(), 1);
	}

	@Override
	public int getFirstCol()
	{
		return count;
	}

	@Override
	public int getIndex()
	{
		// Row-major index: row 2, column 1 with count 4 gives 9.
		return row * count + column;
	}
}
