package app.sheet;

class SegmentCursor
	extends ShapeBase
{

	/**
	 * A column cursor for single-column ranges, otherwise a cell iterator over the whole range.
	 */
	private ShapeBase        cursor;   // the underlying cell cursor
	/**
	 * Starts at -1 so the first side the cursor reports counts as a change.
	 */
	private int              lastIndex = -1;
	private SegmentSet segments; // the hint segments

	/*-------------------------------------------------------------------------*
	 *  constructor : build cursors
	 *-------------------------------------------------------------------------*/

	public SegmentCursor(SegmentSet segs,
	                     Worksheet sheet,
	                     boolean             isGr)
	{

		segments = segs;
		CellArea lk = segments.getRange();
		//------ single column ranges use the column cursor
		if (lk.isSingleColumn())
			cursor =
					new ColumnCursor(
							sheet,
							lk.firstRow,
							lk.lastRow,
							lk.firstColumn,
							isGr, 5,
									 false
					);
		else
			cursor =  new SheetAreaCursor(
							sheet,
							lk,
							isGr,
							5
			);


	}

	/*------------------------------------------------------------------------*
	 *  constructor : build cursor
	 *------------------------------------------------------------------------*
	 *  same as above but no preknown segs
	 *------------------------------------------------------------------------*/

	public SegmentCursor(CellArea lk,
	                     Worksheet sheet,
	                     boolean             isGr)
	{

		// Starts with no segments and only the range, so the search finds matches only after
		// segments are added.
		segments  = new SegmentSet();
		segments.setRange(lk);
		//------ single column ranges use the column cursor
		if (lk.isSingleColumn(   ))
			cursor =
			        new ColumnCursor(
							sheet,
							lk.firstRow,
							lk.lastRow,
							lk.firstColumn,
							isGr, 5,
									 false
					);
		else
			cursor =  new SheetAreaCursor(
							sheet,
							lk,
							isGr,
							5
			);
	}


	/*-------------------------------------------------------------------------*
	 *  internal forward pass search for first/next matching string
	 *-------------------------------------------------------------------------*/

	private boolean scanAhead(boolean wasFound) {

		// wasFound tells whether the current side has segments. It is recomputed each time the
		// side changes.
		while (cursor.moveNext()) {
			//------ watch for string change
			if (lastIndex != cursor.getSide()) {
				if (segments.hasSegments(lastIndex =
						cursor.getSide()
				)) {
					if (segments.matches(lastIndex,
						cursor.getOutline().format))
						return true;
					// The side has segments but this position does not match, so later positions
					// on the same side are still tried.
					wasFound = true;
				}
				//------ done if this is a string with no segments
				else wasFound = false;
			}
			//------ try this string ?
			else if (wasFound &&
				segments.matches(lastIndex,
					cursor.getOutline().format))
				return true;

		}
		return false;
	}


	/*-------------------------------------------------------------------------*
	 *  Look if there is a next matching segment on this or a following string
	 *-------------------------------------------------------------------------*/

	@Override
	public boolean moveNext() {

		if (!cursor.moveNext())
			return false;

		//------ watch for string change
		if (lastIndex != cursor.getSide()) {
			// The assignment inside the call records the new side before it is tested.
			if (!segments.hasSegments(lastIndex=
					cursor.getSide()))
				return scanAhead(false);

		}

		if (segments.matches(lastIndex,
			cursor.getOutline().format))
			return true;

		// Passes true because the current side is known to have segments.
		return scanAhead(true);

	}

	@Override
	public Object getValue() {
		// Evaluates the current cursor position. Moving forward is left to hasNext.
		return cursor.getOutline().evaluate();
	}

	@Override
	public int getSide() {
		return cursor.getSide();
	}

	@Override
	public CellValue getOutline(){
		return cursor.getOutline();
	}

}
