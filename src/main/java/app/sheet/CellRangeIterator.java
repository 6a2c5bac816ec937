/*
 * Walks a rectangular range cell by cell in row-major order. Positions before startRow are handed
 * to an inner RowWalkCursor, and from startRow on the class steps columns itself. The innerActive
 * flag records which of the two owns the current position: moveTo sets it, and next clears it once
 * the inner cursor runs out, after which the walk resumes at column 0 of startRow. Value and bound
 * queries mostly pass straight to the inner cursor, falling back to startRow when it reports a
 * negative row or column.
 */
package app.sheet;

/**
 * 按行列遍历区域；起始行之前的位置交给内层游标处理。
 */
class CellRangeIterator extends CellRangeBase
{
	public CellRangeIterator(RowWalkCursor cursor, int rowCount)
	{
		super(cursor, rowCount);
	}

	/**
	 * 移动到指定位置。
	 * @param i1 行
	 * @param j1 列
	 */
	@Override
	public boolean moveTo(int i1, int j1)
	{
		// 起始行之前由内层游标定位
		if (i1 < startRow)
		{
			// moveTo always returns true, because a position the inner cursor cannot reach falls
			// back to the start of the outer walk instead of failing.
			if (cursor.moveTo(i1, j1))
			{
				innerActive = true;
				row = cursor.getStartIndex();
				col = cursor.getEndIndex();
			}
			else
			{
				// 内层没有该位置，从起始行开始
				innerActive = false;
				row = startRow;
				col = 0;
			}
		}
		else
		{
			row = i1;
			col = j1;
			innerActive = false;
		}
		return true;
	}

	@Override
	public RowWalkCursor copyWith(CellEvaluator cev)
	{
		RowWalkCursor vx = cursor.copyWith(cev);
		return new CellRangeIterator(vx, rowCount);
	}

	@Override
	public boolean next()
	{
		if (innerActive)
		{
			// 内层游标还能前进时沿用其位置
			if (cursor.next())
			{
				row = cursor.getStartIndex();
				col = cursor.getEndIndex();
				return true;
			}
			else
			{
				innerActive = false;
				row = startRow;
			}
		}
		else
		{
			// Row-major step: with colCount 3, position (1,2) moves to column 3, which wraps to
			// row 2, column 0. Stepping past row rowCount - 1 ends the walk with false.
			col++;
			if (col < colCount) return true;
			row++;
			if (row >= rowCount) return false;
		}
		col = 0;
		return true;
	}

	@Override
	public Evaluator getStart()
	{
		if (innerActive)
		{
			return cursor.getStart();
		}
		return ErrorValue.naError;
	}

	@Override
	public Evaluator getFirst()
	{
		return cursor.getFirst();
	}

	@Override
	public Evaluator getLast()
	{
		return cursor.getLast();
	}

	@Override
	public boolean isEmpty()
	{
		return cursor.isEmpty();
	}

	@Override
	public int getRow()
	{
		int returnedDigit = cursor.getRow();
		// 内层没有有效行时使用起始行
		if (returnedDigit < 0)
		{
			returnedDigit = startRow;
		}
		return returnedDigit;
	}

	@Override
	public int getMaxRow() { return rowCount - 1; }
	@Override
	public int getMinCol() { return 0; }
	@Override
	public int getMaxCol() { return colCount - 1; }

	@Override
	public int getCol()
	{
		int col1 = cursor.getCol();
		if (col1 < 0)
		{
			col1 = startRow * colCount;
		}
		return col1;
	}

	@Override
	public int getLastIndex() { return (rowCount * colCount) - 1; }
}
