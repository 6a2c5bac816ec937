/*
 * Keeps cell-range trackers for a sheet and works on the one whose kind matches the sheet's pane
 * type, or kind 3 when the sheet has no pane settings. setFromA1 parses an A1 reference and either
 * replaces the first matching tracker with a fresh one or, when the list is empty, adds one.
 * firstReference formats that tracker's cell and falls back to "A1".
 */
package app.sheet;

import java.util.ArrayList;

class CellReferenceList extends ArrayList
{
    private Sheet sheet;

    public CellReferenceList(Sheet foo)
    {
        this.sheet = foo;
    }

    byte defaultStyleType()
    {
        // Masks the pane type to its low byte so it compares directly with the masked tracker
        // kinds.
        if(this.sheet.peekPaneSettings() != null)
            return (byte)(this.sheet.getPaneSettings().getType() & 0xff);
        return 3;
    }

    CellRangeTracker findByType(int target)
    {
        for(int i = 0; i < size(); i++)
        {
            CellRangeTracker idx = (CellRangeTracker)get(i);
            if((idx.getKind() & 0xff) == target)
                return idx;
        }

        return null;
    }

    void setFromA1(String bias)
    {
        // One-element arrays serve as out-parameters for parseInto. They start at 0, so row and
        // column stay 0 if nothing is written to them.
        int rows[] = new int[1];
        rows[0] = 0;
        int cols[] = new int[1];
        cols[0] = 0;
        CellRefParser.parseInto(bias, rows, cols);
        int row = rows[0];
        int col = cols[0];
        int listSize = size();
        int defaultStyle = defaultStyleType() & 0xff;
        // If the list is not empty but holds no tracker of the default kind, nothing is stored.
        if(listSize != 0)
        {
            for(int i = 0; i < size(); i++)
            {
                CellRangeTracker ref = (CellRangeTracker)get(i);
                if((ref.getKind() & 0xff) == defaultStyle)
                {
                    // A new tracker replaces the old one at the same index instead of updating it
                    // in place.
                    ref = new CellRangeTracker(defaultStyle);
                    ref.updateRange(row, col);
                    set(i, ref);
                    break;
                }
            }

        } else
        {
            CellRangeTracker ref = new CellRangeTracker(defaultStyle);
            ref.updateRange(row, col);
            BlobBuffer.addItem(this, ref);
        }
    }

    String firstReference()
    {
        int defaultStyle = defaultStyleType() & 0xff;
        if(size() != 0)
        {
            for(int i = 0; i < size(); i++)
            {
                CellRangeTracker ref = (CellRangeTracker)get(i);

                if((ref.getKind() & 0xff) == defaultStyle)
                    return CellRefParser.formatCell(ref.getRow(), ref.getColumn());
            }

        }
        // Returned both for an empty list and when no tracker has the default kind.
        return "A1";
    }
}
