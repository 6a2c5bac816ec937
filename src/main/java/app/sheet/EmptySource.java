/*
 * Cursor over a single cell holding a fixed value, which counts as present only when it is not
 * null and its type is not 0. Position, offset and limit arguments are mostly ignored, so callers
 * get back the same cell or the same source. A present value sits at row 0, column 0 and index 0.
 */
package app.sheet;

class EmptySource extends CellSource
{
	private boolean ended = false;

	public EmptySource(CellEvaluator desc, Sheet c, CellValue val)
	{
		super(desc, c);
		
		value = val;
	}

	@Override
	public Evaluator cellAt(int row, int col)
	{
		// Creates the cell on the first call and caches it, whatever the row and column. With no
		// value the cell stays null and creation is tried again on later calls.
		if(cell == null)
		{
			if(value != null && value.type != 0)
				cell = createCell();
		}

		return cell;
	}

	@Override
	public boolean isSelected(int index)
	{
		// Only index 0 can be selected, and only when a value is present.
		if(index > 0)
			return false;

		return value != null && value.type != 0;
	}

	@Override
	public CellRangeCursor withOffset(int startIndex)
	{
		return this;
	}

	@Override
	public boolean hasCell(int row, int col)
	{
		if(row > 0 || col > 0)
			return false;

		return this.value != null && this.value.type != 0;
	}

	@Override
	public int getLastRow()
	{
		return 1;
	}

	@Override
	public CellRangeCursor withLimit(int maxItems)
	{
		return this;
	}

	@Override
	public CellRangeCursor withFilter(CellEvaluator itemFilter)
	{
		// The filter is not applied; a new source over the same evaluator, sheet and value is
		// returned.
		CellSource c = new EmptySource(evaluator, sheet, value);

		c.copyFrom(this);

		return c;
	}

	@Override
	public int getFirstCol()
	{
		return 1;
	}

	@Override
	public int getLastCol()
	{
		return 1;
	}

	@Override
	public void reset()
	{
		// With no value the source starts out ended, so isEmpty reports false at once.
		ended = value == null || value.type == 0;
	}

	@Override
	public boolean isEmpty()
	{
		// Returns true once per reset when a value exists, then false: reset, isEmpty gives true,
		// isEmpty again gives false.
		if(ended)
			return false;

		ended = true;
		return true;
	}

	@Override
	public int getStartIndex()
	{
		return 0;
	}

	@Override
	public int getEndIndex()
	{
		return 0;
	}

	@Override
	public int getSize()
	{
		return 0;
	}

	@Override
	public boolean isComplete()
	{
		return true;
	}

	@Override
	public boolean hasNext()
	{
		return true;
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public boolean isFrozen()
	{
		return true;
	}

	@Override
	public int getDepth()
	{
		// 0 when a value is present, -1 otherwise; the width, height and offset getters follow the
		// same rule.
		return value != null && value.type != 0 ? 0 : -1;
	}

	@Override
	public int getWidth()
	{
		return value != null && value.type != 0 ? 0 : -1;
	}

	@Override
	public int getHeight()
	{
		return value != null && value.type != 0 ? 0 : -1;
	}

	@Override
	public int getOffset()
	{
		return value != null && value.type != 0 ? 0 : -1;
	}
}
