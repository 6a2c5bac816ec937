package app.sheet;

import java.util.ArrayList;

/**
 * Sorted list of vertical page breaks. Each break has a column and a
 * start/end row range.
 */
public class ColumnVisitor extends ListBase {
    // Constructor

    /**
     * Default Constructor
     */
    ColumnVisitor()
    {
    }
    

    // Public Methods

    /**
     * Adds a column page break spanning all rows.
     * 
     * @param colFrom
     *            unused
     * @param col
     *            Column of the page break
     */
    void addBreak(int colFrom, int col) {
        // Spans the full row range 0 to 1048575.
        insertBreak(0, 1048575, col);
    }

    /**
	 * Removes a page break from the list.
	 * 
	 * @param col
	 * Index of the page break to remove.
	 */
    @Override
    public void removeAt(int col)
    {
    	Limits limits = (Limits)items.get(col);
    	super.removeAt(col);
    }

    /**
     * Appends a column page break to the list.
     * 
     * @param from
     *            Beginning row that applies to the page break.
     * @param to
     *            Ending row that applies to the page break.
     * @param col
     *            Column of the page break
     */
    void insertBreak(int from, int to, int col) {
        // Appends without sorting, merging or the size check, so callers must keep the column
        // order.
        Limits limits = new Limits(col);
        limits.setMin(from);
        limits.setMax(to);

        BlobBuffer.add(items, limits);
    }

    /**
     * Inserts a page break at the given column spanning all rows.
     * 
     * @param col
     *            Column of the page break
     */
    public int findOrAddBreakAt(int col)
        {
            return findOrAddBreak(0, 1048575, col);
        }

        /**
	 * Inserts a page break at the given column spanning all rows.
	 * 
	 * @param from
	 * unused
	 * @param to
	 * Column of the page break
	 * 
	 * @return a 0-based index that points to the page break that was added.
	 */
    public int findOrAddBreakRange(int from, int to)
{
    return findOrAddBreak(0, 1048575, to);
}

        /**
	 * Inserts a column page break into the sorted list, merging it with an
	 * overlapping break at the same column.
	 * 
	 * @param from
	 * Beginning row that applies to the page break.
	 * @param to
	 * Ending row that applies to the page break.
	 * @param column
	 * Column number to add
	 * 
	 * @return a 0-based index that points to the page break that was added.
	 */
    public int findOrAddBreak(int from, int to, int column)
{
    int insertIndex = -1;

    // The size check runs before the merge test, so at 1024 entries even an overlapping break
    // throws.
    if (items.size() >= 1024){
			throw new CellShiftException(
				10,
				"The count of VPageBreaks cannot be larger than 1024.");
		}
    
    // Check the column number for overlap
    for (int i = 0; i < items.size(); i++)
    {
        Limits col = get(i);

        if (col.getValue() == column)
        {	
            if (to < col.getMin())
            {
                // page break is entirely before this one, so
                // insert before current one
                insertIndex = i;
                break;
            }
            else if (from > col.getMax())
            {
                // A later entry may still share this column or be the place to insert.
                continue;
            }
            else
            {
                // Overlapping ranges merge in place: 10..20 plus 15..30 becomes 10..30 and no
                // entry is added. Merely adjacent ranges such as 0..9 and 10..20 are kept as
                // separate entries.
                col.setMin(Math.min(from, col.getMin()));
                col.setMax(Math.max(to, col.getMax()));
                return i;
            }
        }		
        else if (col.getValue() > column)
        {
            insertIndex = i;
            break;
        }
    }			

    Limits limits = new Limits(column);
    limits.setMin(from);
    limits.setMax(to);

    ArrayList list = items;
    // -1 means no greater column or later range was found, so the break goes at the end.
    if (insertIndex != -1)
    {
        list.add(insertIndex, limits);
        return insertIndex;
    }
    else
    {
        BlobBuffer.add(list, limits);
        return items.size()-1;
    }
}

    /**
     * Shifts breaks at or after col by numCols. A negative count removes breaks in the deleted
     * columns: col 5 with -3 removes breaks at 5, 6 and 7 and moves 9 to 6.
     */
    void shiftBreaks(int col, int numCols)
{
    for (int i = 0; i < items.size(); i++)
    {
        Limits limits = (Limits)items.get(i);
        if (limits.getValue() >= col)
        {
            // delete break if the col is negative and the entire 
            // break is within the boundaries of the removed cols
            if (numCols < 0 && 
                ((col - numCols) > limits.getValue()))
            {
                items.remove(i);
                // Steps back so the element that slid into slot i is not skipped.
                i--;
            }
            else
            {
                int value = limits.getValue() + numCols; 
                //Make sure the break is never set before our shift point, or else we
                //might end up with multiple column breaks at the same spot.
                //This is useful in the delete column cases.
                if (numCols < 0 && value < col) value = col;

                limits.setValue(value);
            }
        }
    }
}


    /**
     * Given a page break index, return the Limits object from the
     * list.
     * 
     * @param idx
     *            Index for desired page break
     * @return the Limits representing the index
     */
    @Override
    public Limits get(int idx) {
        return (Limits)items.get(idx);
    }

    /**
     * Rows row..row-shift-1 were removed (shift is the negative count): each break's row span
     * loses those rows and the rows below them move up; a break lying wholly in them goes.
     */
    void shiftRemoved(int row, int shift) {
        int count = -shift;
        if (count <= 0) {
            return;
        }
        int lastRemoved = row + count - 1;
        for (int i = items.size() - 1; i >= 0; i--) {
            Limits limits = (Limits) items.get(i);
            int min = limits.getMin();
            int max = limits.getMax();
            if (max < row) {
                continue;
            }
            if (min >= row && max <= lastRemoved) {
                items.remove(i);
                continue;
            }
            limits.setMin(min < row ? min : Math.max(row, min - count));
            limits.setMax(max <= lastRemoved ? row - 1 : max - count);
        }
    }

}
