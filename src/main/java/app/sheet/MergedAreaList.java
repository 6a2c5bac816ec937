package app.sheet;

import java.util.ArrayList;

/**
 * The merged areas of a sheet, in the order they were added. The shift methods follow the
 * sheet's sign convention: both get the row count as a negative shift, shiftRemoved for deleted
 * rows and shiftInserted for inserted ones.
 */
class MergedAreaList {
    private ArrayList areas = new ArrayList();

    int getCount() {
        return this.areas.size();
    }

    CellArea get(int index) {
        return (CellArea) this.areas.get(index);
    }

    CellArea getArea(int index) {
        return this.get(index);
    }

    ArrayList toList() {
        return this.areas;
    }

    void addArea(CellArea area) {
        this.areas.add(area);
    }

    // Removes the area with this first cell and size, if there is one.
    void removeArea(int firstRow, int firstColumn, int rowCount, int columnCount) {
        for (int i = 0; i < this.areas.size(); i++) {
            CellArea area = this.get(i);
            if (area.firstRow == firstRow && area.firstColumn == firstColumn
                    && area.lastRow == firstRow + rowCount - 1 && area.lastColumn == firstColumn + columnCount - 1) {
                this.areas.remove(i);
                return;
            }
        }
    }

    void truncate() {
        this.areas.trimToSize();
    }

    void shiftRemoved(int row, int shift) {
        shiftRows(this.areas, row, -shift, true);
    }

    void shiftInserted(int row, int shift) {
        shiftRows(this.areas, row, -shift, false);
    }

    /**
     * Moves areas for count rows deleted (removing) or inserted at row. A deleted area disappears;
     * one that loses only some rows, or that an insertion splits, shrinks or grows with them.
     */
    static void shiftRows(ArrayList areas, int row, int count, boolean removing) {
        if (count <= 0) {
            return;
        }
        for (int i = areas.size() - 1; i >= 0; i--) {
            CellArea area = (CellArea) areas.get(i);
            if (removing) {
                int lastRemoved = row + count - 1;
                if (area.lastRow < row) {
                    continue;
                }
                if (area.firstRow >= row && area.lastRow <= lastRemoved) {
                    areas.remove(i);
                    continue;
                }
                int first = area.firstRow < row ? area.firstRow : Math.max(row, area.firstRow - count);
                int last = area.lastRow <= lastRemoved ? row - 1 : area.lastRow - count;
                area.firstRow = first;
                area.lastRow = last;
            } else {
                if (area.firstRow >= row) {
                    area.firstRow = Math.min(area.firstRow + count, RangeUtil.MAX_ROW);
                }
                if (area.lastRow >= row) {
                    area.lastRow = Math.min(area.lastRow + count, RangeUtil.MAX_ROW);
                }
            }
        }
    }

    /**
     * Copies the areas lying wholly in rows srcRow..srcRow+numRows-1 of source to the same
     * places counted from destRow; an area already merged there is not added twice.
     */
    void copyRows(MergedAreaList source, int srcRow, int destRow, int numRows) {
        int lastRow = srcRow + numRows - 1;
        ArrayList sourceAreas = new ArrayList(source.toList());
        int count = sourceAreas.size();
        for (int i = 0; i < count; i++) {
            CellArea area = (CellArea) sourceAreas.get(i);
            if (area.firstRow >= srcRow && area.lastRow <= lastRow) {
                CellArea copy = new CellArea();
                copy.firstRow = area.firstRow - srcRow + destRow;
                copy.lastRow = area.lastRow - srcRow + destRow;
                copy.firstColumn = area.firstColumn;
                copy.lastColumn = area.lastColumn;
                this.removeArea(copy.firstRow, copy.firstColumn, copy.lastRow - copy.firstRow + 1, copy.lastColumn - copy.firstColumn + 1);
                this.areas.add(copy);
            }
        }
    }

    /**
     * Moves the merged area whose first cell is (firstRow, firstColumn) by the offsets.
     */
    void moveRange(Worksheet sheet, int firstRow, int firstColumn, int rowOffset, int columnOffset) {
        for (int i = 0; i < this.areas.size(); i++) {
            CellArea area = this.get(i);
            if (area.firstRow == firstRow && area.firstColumn == firstColumn) {
                RangeUtil.checkArea(area.firstRow + rowOffset, area.firstColumn + columnOffset,
                        area.lastRow + rowOffset, area.lastColumn + columnOffset);
                area.firstRow += rowOffset;
                area.lastRow += rowOffset;
                area.firstColumn += columnOffset;
                area.lastColumn += columnOffset;
                return;
            }
        }
    }
}
