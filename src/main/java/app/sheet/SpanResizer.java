/*
 * Keeps a sheet's split position (a start row and a column limit held as a short), the counts of
 * frozen rows and columns, and a kind code. From these it rebuilds the owner's range trackers.
 * configure checks and clamps a new split, then steps back over hidden rows and columns to set the
 * owner's top row and left column. It then calls updateSections, which replaces the owner's range
 * list with a tracker per pane. shiftSpanForward and removeRange adjust the split and the
 * trackers' ranges when columns or rows shift at an index.
 */
package app.sheet;

import java.util.ArrayList;

public class SpanResizer
{
	
	private int sheet;
	
	private short limit;
	
	private int count;
	
	private int extent;
	
	private Sheet owner;
	
	boolean dirty = false;
	
	private byte kind = 3;
	
	SpanResizer(Sheet owner)
	{
		this.owner = owner;
	}
	
	byte getKind()
	{
		return this.kind;
	}
	
	void setKind(byte kp)
	{
		this.kind = kp;
	}
	
	void setStart(int row)
	{
		this.sheet = row;
	}
	
	/**
	 * Runs only when the column limit lies past the index and the index falls inside the span that
	 * starts at the owner's leftColumn. A one-column extent is never shrunk. A shrink past zero is
	 * clamped, e.g. extent 3 with shift -5 sets extent 1 and shift -2, so the limit moves by -2.
	 */
	void shiftSpanForward(int row, int shift)
	{
		if (this.limit > row)
		{
			if (this.extent <= 1 && shift < 0)
				return;
			if (row < this.owner.leftColumn || row >= this.owner.leftColumn + this.extent)
				return;
			int newExtent = this.extent + shift;
			if (newExtent <= 0)
			{
				shift = -this.extent + 1;
				this.extent = 1;
			}
			else
				this.extent = newExtent;
			ArrayList trackers = this.owner.getRangeTrackers();
			this.limit = (short)(this.limit + shift);
			for (int i = 0; i < trackers.size(); i++)
			{
				CellRangeTracker crt = (CellRangeTracker)trackers.get(i);
				for (int j = 0; j < crt.getRanges().size(); j++)
				{
					CellArea cr = (CellArea)crt.getRanges().get(j);
					boolean[] remove = new boolean[] { false };
					cr = RegionOps.shiftDim(cr, row, shift, remove);
					if (!remove[0])
						crt.getRanges().set(j, cr);
				}
				// Tracker columns at or past the index move by the shift and are clamped to 0.
				if (crt.getColumn() >= row)
				{
					crt.setColumn(crt.getColumn() + shift);
					if (crt.getColumn() < 0)
						crt.setColumn(0);
				}
			}
		}
	}
	
	void assignFields(int cnt, int spn, int row, int lim)
	{
		this.count = cnt;
		this.extent = spn;
		this.sheet = row;
		this.limit = (short)lim;
	}
	
	int getStart()
	{
		return this.sheet;
	}
	
	void setLimit(int lim)
	{
		this.limit = (short)lim;
	}
	
	/**
	 * Row counterpart of shiftSpanForward. It runs only when the start row lies past the index and
	 * the index falls within count rows of the owner's topRow. A shrink past zero is clamped the
	 * same way, e.g. count 2 with shift -4 leaves count 1 and moves the start row by -1.
	 */
	void removeRange(int row, int shift)
	{
		if (this.sheet > row)
		{
			if (this.count <= 1 && shift < 0)
				return;
			boolean notify = false;
			if (row >= this.owner.topRow && row < this.owner.topRow + this.count)
			{
				int newCount = this.count + shift;
				if (newCount <= 0)
				{
					shift = -this.count + 1;
					this.count = 1;
				}
				else
					this.count = newCount;
				this.sheet += shift;
				ArrayList trackers = this.owner.getRangeTrackers();
				for (int i = 0; i < trackers.size(); i++)
				{
					CellRangeTracker crt = (CellRangeTracker)trackers.get(i);
					for (int j = 0; j < crt.getRanges().size(); j++)
					{
						CellArea cr = (CellArea)crt.getRanges().get(j);
						boolean[] remove = new boolean[] { false };
						cr = RegionOps.shift(cr, row, shift, remove);
						// A flagged range is removed and j steps back, so the range that moves
						// into its slot is still visited.
						if (!remove[0])
							crt.getRanges().set(j, cr);
						else
						{
							crt.getRanges().remove(j);
							j--;
						}
					}
					// A tracker left with no ranges ends the pass, so later trackers are not
					// shifted, and it triggers the re-split below.
					if (crt.getRanges().size() == 0)
					{
						notify = true;
						break;	
					}
					if (crt.getRow() >= row)
					{
						crt.setRow(crt.getRow() + shift);
						// A shifted tracker row is never set below the index itself.
						if (crt.getRow() < row)
							crt.setRow(row);
					}
				}
				if (notify)
				{
					// The kind saved before the re-split is written back afterwards as the owner's
					// active pane.
					byte oldKind = this.kind;
					this.owner.splitPanes(this.count == 0 ? 0 : this.count, this.extent == 0 ? 0 : this.extent, this.count, this.extent);
					this.owner.getPaneSettings().activePane = oldKind;
				}
			}
		}
	}
	
	void initFields(int row, int lim, int cnt, int spn)
	{
		this.count = cnt;
		this.extent = spn;
		this.sheet = row;
		this.limit = (short)lim;
	}
	
	int getLimit()
	{
		return this.limit;
	}
	
	void setCount(int cnt)
	{
		this.count = cnt;
	}
	
	int getCount()
	{
		return this.count;
	}
	
	void setExtent(int spn)
	{
		this.extent = spn;
	}
	
	int getExtent()
	{
		return this.extent;
	}
	
	/**
	 * Start row 0 gives trackers 3 and 1 (kind 1), column limit 0 gives 3 and 2 (kind 2), and
	 * otherwise there are four trackers: 3, 2, 1 and 0 (kind 0). The last tracker always takes the
	 * start row and column limit.
	 */
	void updateSections()
	{
		CellReferenceList crl = new CellReferenceList(this.owner);
		this.owner.setRangeList(crl);
		CellRangeTracker crt = null;
		if (this.sheet == 0)
		{
			crt = new CellRangeTracker(3);
			crt.updateRange(this.owner.topRow, this.owner.leftColumn);
			BlobBuffer.add(crl, crt);
			crt = new CellRangeTracker(1);
			this.kind = 1;
		}
		else if (this.limit == 0)
		{
			crt = new CellRangeTracker(3);
			crt.updateRange(this.owner.topRow, this.owner.leftColumn);
			BlobBuffer.add(crl, crt);
			crt = new CellRangeTracker(2);
			this.kind = 2;
		}
		else
		{
			crt = new CellRangeTracker(3);
			crt.updateRange(this.owner.topRow, this.owner.leftColumn);
			BlobBuffer.add(crl, crt);
			crt = new CellRangeTracker(2);
			crt.updateRange(this.sheet, this.owner.leftColumn);
			BlobBuffer.add(crl, crt);
			crt = new CellRangeTracker(1);
			crt.updateRange(this.owner.topRow, this.limit);
			BlobBuffer.add(crl, crt);
			crt = new CellRangeTracker(0);
			this.kind = 0;
		}
		crt.updateRange(this.sheet, (int)this.limit);
		BlobBuffer.add(crl, crt);
	}
	
	public int getEnd()
	{
		return this.limit;
	}
	
	public int getBegin()
	{
		return this.sheet;
	}
	
	public void setEnd(int end)
	{
		this.limit = (short)end;
	}
	
	public void setBegin(int begin)
	{
		this.sheet = begin;
	}
	
	/**
	 * A zero count forces its position to zero, and a split with neither a row nor a column throws
	 * IllegalArgumentException. A count larger than its position is clamped to that position. xr
	 * and yr are the position minus the count, e.g. row 10 with 4 frozen rows gives yr 6.
	 */
	void configure(int row, int col, int cnt, int spn)
	{
		int xr = 0;
		int yr = 0;
		if (cnt == 0)
			row = 0;
		if (spn == 0)
			col = 0;
		if (row == 0 && col == 0)
			throw new IllegalArgumentException();
		this.sheet = row;
		this.limit = (short)col;
		this.count = cnt;
		this.extent = spn;
		if (row == 0)
		{
			this.kind = 1;
			this.count = 0;
			if (spn <= col)
				xr = col - spn;
			else
			{
				this.extent = col;
				xr = 0;
			}
		}
		else if (col == 0)
		{
			this.kind = 2;
			this.extent = 0;
			if (cnt <= row)
				yr = row - cnt;
			else
			{
				this.count = row;
				yr = 0;
			}
		}
		else
		{
			this.kind = 0;
			if (spn > col)
			{
				this.extent = col;
				xr = 0;
			}
			else
				xr = col - spn;
			if (cnt > row)
			{
				this.count = row;
				yr = 0;
			}
			else
				yr = row - cnt;
		}
		Worksheet ws = this.owner.getWorksheet();
		// step back over hidden rows
		if (yr != 0)
		{
			// A row absent from the cell table counts as visible and stops the walk.
			for (; yr >= 0; yr--)
			{
				int rt = ws.getCellTable().findRow(yr);
				if (rt == -1 || !ws.getCellTable().getRow(rt).isHidden())
					break;
			}
			if (yr < 0)
				yr = 0;
		}
		// step back over hidden columns, never below zero
		int left = 0;
		if (xr != 0)
		{
			for (; xr >= 0; xr--)
			{
				int ct = ws.getColumnStore().indexOf(xr);
				if (ct <= -1 || !ws.getColumnStore().getEntryAt(ct).isHidden())
					break;
			}
			// If every column down to 0 is hidden, xr ends at -1 and left stays 0.
			if (xr >= 0)
				left = xr;
		}
		// These must be set before updateSections, which reads topRow and leftColumn for the first
		// tracker.
		this.owner.topRow = yr;
		this.owner.leftColumn = left;
		this.updateSections();
	}
}
