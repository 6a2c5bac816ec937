package app.sheet;

import java.util.ArrayList;

/**
 * Row-anchored areas a sheet keeps besides its cells (anchors, row blocks, row ranges, linked
 * ranges, rolled-back map, aggregate stats): the worksheet moves them when rows are
 * removed or inserted and copies them with copied rows. The shift methods follow the sheet's sign
 * convention (the row count comes as a negative shift), as MergedAreaList does.
 */
class RowAreaList {
    private ArrayList areas = new ArrayList();

    int getCount() {
        return this.areas.size();
    }

    CellArea get(int index) {
        return (CellArea) this.areas.get(index);
    }

    void add(CellArea area) {
        this.areas.add(area);
    }

    void shiftRemoved(int row, int shift) {
        MergedAreaList.shiftRows(this.areas, row, -shift, true);
    }

    void shiftInserted(int row, int shift) {
        MergedAreaList.shiftRows(this.areas, row, -shift, false);
    }

    // The areas belong to the given sheet; updateAll has no other areas to reach here.
    void shiftRemoved(Worksheet sheet, int row, int shift, boolean updateAll) {
        this.shiftRemoved(row, shift);
    }

    void shiftInserted(Worksheet sheet, int row, int shift, boolean updateAll) {
        this.shiftInserted(row, shift);
    }

    void copyRows(RowAreaList source, int srcRow, int destRow, int numRows, CopySupport copy) {
        this.copyRows(source, false, srcRow, destRow, numRows, copy);
    }

    /**
     * Copies the areas of source lying in rows srcRow..srcRow+numRows-1 to the same places counted
     * from destRow. With partial set, an area that only overlaps those rows is copied clipped to
     * them.
     */
    void copyRows(RowAreaList source, boolean partial, int srcRow, int destRow, int numRows, CopySupport copy) {
        int lastRow = srcRow + numRows - 1;
        int count = source.getCount();
        for (int i = 0; i < count; i++) {
            CellArea area = source.get(i);
            boolean inside = area.firstRow >= srcRow && area.lastRow <= lastRow;
            boolean overlaps = area.firstRow <= lastRow && area.lastRow >= srcRow;
            if (inside || partial && overlaps) {
                CellArea moved = new CellArea();
                moved.firstRow = Math.max(area.firstRow, srcRow) - srcRow + destRow;
                moved.lastRow = Math.min(area.lastRow, lastRow) - srcRow + destRow;
                moved.firstColumn = area.firstColumn;
                moved.lastColumn = area.lastColumn;
                this.areas.add(moved);
            }
        }
    }
}
