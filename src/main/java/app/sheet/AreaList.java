/*
 * Keeps a worksheet's CellState areas sorted by RangeUtil.comparator so binary search can find
 * them. insertArea, also reached through parseAddress and findPosition, returns an existing area's
 * index, or creates and inserts a new area and registers its shape with the worksheet. shiftRows
 * and shiftColumns renumber areas after rows or columns are inserted or deleted, and move
 * anchor-type-0 shapes along with them.
 */
package app.sheet;

import java.util.Collections;

public class AreaList extends ListBase
{
	private Sheet worksheet;
	/**
	 * One probe object reused by every findIndex call, which overwrites its row and column each
	 * time.
	 */
	private CellState searchKey;

	AreaList(Sheet worksheet)
	{
		this.worksheet = worksheet;
		this.searchKey = new CellState();
	}

	int findIndex(int row, int column)
	{
		this.searchKey.setRow(row);
		this.searchKey.setColumn(column);
		// Returns the index on a match, else -(insertion point) - 1. For example, a key that
		// belongs between the first and second items gives -2, and insertArea turns that into
		// -(-2) - 1 = 1.
		return Collections.binarySearch(this.items, this.searchKey, RangeUtil.comparator());
	}

	int parseAddress(String address)
	{
		int[] row = { 0 };
		int[] column = { 0 };
		AddressParser.parse(address, row, column);

		return insertArea(row[0], column[0]);
	}

	Sheet getWorksheet()
	{
		return this.worksheet;
	}

	void addSorted(CellState area)
	{
		// An area equal to one already in the list is not added again.
		int loc = Collections.binarySearch(this.items, area, RangeUtil.comparator());
		if (loc < 0)
		{
			this.items.add(-loc - 1, area);
		}
	}

	public int insertArea(int row, int column)
	{
		RangeUtil.validate(row, column);
		int loc = findIndex(row, column);
		if (loc > -1)
		{
			return loc;
		}
		loc = -loc - 1;
		CellState area = new CellState(this, row, column);
		area.initialize();
		// The new area goes at its sorted place and its shape is registered, so each area in the
		// list has its shape in the worksheet's shapes.
		this.items.add(loc, area);
		this.worksheet.getShapes().registerElement(area.getShape());
		return loc;
	}

	void shiftRows(int row, int rowShift)
	{
		if (rowShift == 0)
		{
			return;
		}
		for (int i = 0; i < getCount(); i++)
		{
			CellState area = this.get(i);
			// Areas above the first affected row keep their place.
			if (row > area.getRow())
			{
				continue;
			}
			// A negative shift deletes rows row through row - rowShift - 1. For example, row 5
			// with shift -2 removes areas on rows 5 and 6, and an area on row 8 moves to 6.
			if ((rowShift < 0) && (area.getRow() >= row) && (area.getRow() < row - rowShift))
			{
				removeAt(i);
				this.worksheet.getShapes().removeElement(area.getShape());
				// removeAt moves the next area into slot i, so i is stepped back to visit it.
				--i;
				continue;
			}
			// 1048575 is the highest row index allowed. Areas earlier in the list have already
			// been moved when this throws.
			if (area.getRow() + rowShift > 1048575)
			{
				throw new CellShiftException(10,
						"Tabulon cannot shift nonblank cell off the worksheet.");
			}
			area.setRow(area.getRow() + rowShift);
			if (area.getShape().getAnchorType() == 0)
			{
				int rshift = ShiftCalculator.computeRowShift(area.getShape(), row, 0,
						(rowShift < 0) ? (row - rowShift) : (row + rowShift), 0);
				area.getShape()
						.setTopPosition((rowShift < 0) ? (area.getShape().getLeft() - rshift)
								: (area.getShape().getLeft() + rshift));
			}
		}
	}

	/**
	 * Removes the area from this list only; its shape stays registered with the worksheet's
	 * shapes.
	 */
	void removeArea(CellState area)
	{
		this.items.remove(area);
	}

	/**
	 * Column counterpart of shiftRows: areas at or right of column move by columnShift, with 16383
	 * as the highest column index allowed.
	 */
	void shiftColumns(int column, int columnShift)
	{
		if (columnShift == 0)
		{
			return;
		}
		for (int i = 0; i < getCount(); i++)
		{
			CellState area = this.get(i);
			if (column > area.getColumn())
			{
				continue;
			}
			if ((columnShift < 0) && (column - columnShift > area.getColumn()))
			{
				removeAt(i);
				this.worksheet.getShapes().removeElement(area.getShape());
				--i;
			}
			if (area.getColumn() + columnShift > 16383)
			{
				throw new CellShiftException(10,
						"Tabulon cannot shift nonblank cell off the worksheet.");
			}
			area.setColumn(area.getColumn() + columnShift);
			if (area.getShape().getAnchorType() == 0)
			{
				int cshift = ShiftCalculator.computeColumnShift(area.getShape(), column, 0,
						(columnShift < 0) ? (column - columnShift) : (column + columnShift), 0);
				area.getShape()
						.setLeftPosition((columnShift < 0) ? (area.getShape().getLeftPixel() - cshift)
								: (area.getShape().getLeftPixel() + cshift));
			}
		}
	}

	@Override
	public CellState get(int index) {
		return (CellState) this.items.get(index);
	}

	/**
	 * Index of the comment at the cell, made when the cell has none.
	 */
	int findPosition(int row, int column)
	{
		return insertArea(row, column);
	}

	void append(CellState area)
	{
		addSorted(area);
	}

	/**
	 * Goes through addSorted, as append does, so the list stays sorted whichever one is called.
	 */
	void add(CellState area)
	{
		addSorted(area);
	}
}
