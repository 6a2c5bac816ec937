/*
 * Keeps a list of Range entries, each built for one row or column and carrying a value and a max.
 * Entries added through mergeBreak are placed by comparing getValue with the requested row. An
 * entry at the same row whose span overlaps is widened rather than duplicated, and a list of 1024
 * or more entries is rejected. insertBreak adds without any checks. shiftBreaks moves entries
 * after rows are inserted or removed, and deletes those inside a removed span.
 */
package app.sheet;

import app.sheet.BlobBuffer;

import java.util.ArrayList;

public class PageBreakList extends ListBase {

    PageBreakList() {
        super();
    }

    void addBreak(int rowOrColumn, int breakType) {
        insertBreak(rowOrColumn, 0, 0x3fff);
    }

    @Override
    public void removeAt(int index) {
        Range val = (Range) items.get(index);

        super.removeAt(index);
    }

    /**
     * Adds through BlobBuffer.add, with none of the limit, ordering or merging that mergeBreak
     * applies.
     */
    void insertBreak(int rowOrColumn, int min, int max) {
        Range val = new Range(rowOrColumn);
        val.setValue(min);
        val.setMax(max);
        BlobBuffer.add(items, val);
    }

    /**
     * Both ensure methods merge a span ending at 0x3fff, starting at 0 or at the given min.
     */
    public int ensureBreak(int row) {
        return mergeBreak(row, 0, 0x3fff);
    }

    public int ensureBreakFrom(int row, int min) {
        return mergeBreak(row, min, 0x3fff);
    }

    /**
     * Scans in list order. An equal-valued entry whose min lies above col2, or the first entry
     * whose value exceeds row, marks the insert position. An equal-valued entry whose max reaches
     * col1 is widened instead: its value becomes the smaller of col1 and its min, its max the
     * larger of col2 and its max. Example: min 0 and max 100, merged with 50 to 200, gives value 0
     * and max 200.
     */
    public int mergeBreak(int row, int col1, int col2) {
        PageBreakList breaks = this;
        if (breaks.items.size() >= 1024)
        {
			throw new CellShiftException(10, "The count of HPageBreaks cannot be larger than 1024.");
        }

        int index = -1;

        for (int i = 0; i < breaks.getCount(); i++)
        {
            Range bk = breaks.get(i);
            if (bk.getValue() == row)
            {
                if (col2 < bk.getMin())
                {
                    index = i;
                    break;
                }

                if (col1 <= bk.getMax())
                {
                    bk.setValue(Math.min(col1, bk.getMin()));
                    bk.setMax(Math.max(col2, bk.getMax()));
                    return i;
                }
            }
            else if (bk.getValue() > row)
            {
                index = i;
                break;
            }
        }

        Range nbk = new Range(row);
        nbk.setValue(col1);
        nbk.setMax(col2);

        ArrayList coll = breaks.items;
        if (index != -1)
        {
            coll.add(index, nbk);
        }
        else
        {
            BlobBuffer.add(coll, nbk);
        }

        // Returns the insert position, or the last index when BlobBuffer.add was used.
        return index != -1 ? index : breaks.items.size() - 1;
    }

    /**
     * Entries with a value at or past index move by offset and are written back with setMin. With
     * a negative offset, entries in the removed span from index up to index minus offset are
     * deleted. Example: index 5 with offset -3 drops values 5 to 7 and moves 9 to 6.
     */
    void shiftBreaks(int index, int offset) {
        PageBreakList breaks = this;
        for (int i = 0; i < breaks.items.size(); i++)
        {
            Range bk = (Range) breaks.items.get(i);
            if (bk.getValue() >= index)
            {
                int val;
                if (offset < 0)
                {
                    if (index - offset > bk.getValue())
                    {
                        breaks.items.remove(i);
                        // Stepping back re-reads the slot that the next entry slid into.
                        i--;
                        continue;
                    }

                    val = bk.getValue() + offset;
                    if (val < index)
                    {
                        val = index;
                    }
                }
                else
                {
                    val = bk.getValue() + offset;
                }

                bk.setMin(val);
            }
        }
    }

    @Override
    public Range get(int index) {
        return (Range) items.get(index);
    }

    // Rows removed or inserted at row; shift is minus the row count either way, as the
    // worksheet passes it.
    void shiftRemoved(int row, int shift) {
        shiftBreaks(row, shift);
    }

    void shiftInserted(int row, int shift) {
        // Negating turns the worksheet's negative count into a positive offset, moving breaks at
        // or after row higher.
        shiftBreaks(row, -shift);
    }
}
