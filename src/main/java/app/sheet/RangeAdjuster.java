/*
 * Tracks a row range from start to end, a level and a spacing for a SpanTable owner. adjustSpans
 * stretches the merged areas inside that range to the widest last cell index found among its rows.
 */
package app.sheet;

class RangeAdjuster {

    private int level;
    private SpanTable owner;
    private int start = 0;
    private int end = 0;
    private int spacing = 0;

    public RangeAdjuster(int i, SpanTable m) {
        this.level = i;
        this.owner = m;
    }

    int getSpacing() {
        return spacing;
    }

    /**
     * This scans rows start to end - 1; an empty range returns 0, which makes adjustSpans do
     * nothing.
     */
    int maxSpan(Worksheet iter) {
        int maxspan = 0;
        for (int i = start; i < end; i ++) {
            SheetRow r = iter.getCellTable().getRow(i);
            if (r.getLastCellIndex() > maxspan) {
                maxspan = r.getLastCellIndex();
            }
        }
        return maxspan;
    }

    void setSpacing(int s) {
        spacing = s;
    }
    
    int getLevel() {
        return level;
    }

    void setStart(int s) {
        start = s;
    }
    
    void adjustSpans(Worksheet iter) {
        int maxspan = maxSpan(iter);
        if (level >= 0 && spacing > 0 && maxspan != 0) {
            int count = iter.mergedAreas.getCount();
            for (int i = 0; i < count; i ++) {
                CellArea ci = iter.mergedAreas.get(i);
                // The area's last row may equal end, although maxSpan stops before end; only areas
                // ending left of maxspan whose first and last rows both lack a span entry are
                // changed.
                if (ci.firstRow >= start && ci.lastRow <= end && ci.lastColumn < maxspan) {
                    if (owner.getSpans().get(ci.firstRow) == null && owner.getSpans().get(ci.lastRow) == null) {
                        iter.mergedAreas.removeArea(ci.firstRow, ci.firstColumn, ci.lastRow - ci.firstRow + 1, ci.lastColumn - ci.firstColumn + 1);
                        // Worked example with maxspan 10 and spacing 4: columns 2 to 3 are 2 wide,
                        // which is within the spacing, so lastColumn = 2 + 10 - (4 - 3 + 2 - 1) =
                        // 10; columns 0 to 5 are 6 wide, so lastColumn = 0 + 10 = 10.
                        ci.lastColumn = ci.lastColumn - ci.firstColumn + 1 <= spacing ? ci.firstColumn + maxspan - (spacing - ci.lastColumn + ci.firstColumn - 1) : ci.firstColumn + maxspan;
                        // the area was moved to the end of the list, so revisit this index
                        iter.mergedAreas.addArea(ci);
                        // count also drops by one so the loop stops before it reaches the re-added
                        // area at the end of the list, which keeps any area from being stretched
                        // twice.
                        i --;
                        count --;
                    }
                }
            }
        }
    }

    int getStart() {
        return start;
    }

    void setEnd(int e) {
        end = e;
    }

    int getEnd() {
        return end;
    }
    
}
