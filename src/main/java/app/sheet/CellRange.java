/*
 * Plain holder for the row and column bounds of a block of cells.
 */
package app.sheet;

class CellRange {

    int firstRow;
    int lastRow;
    int lastCol;
    int firstCol;

    /**
     * An empty range marks both rows as -1; the column fields keep Java's default of 0.
     */
    CellRange() {
        this.firstRow = -1;
        this.lastRow = -1;
    }

    /**
     * The arguments come in the order first row, last column, last row, first column, not rows
     * then columns.
     */
    CellRange(int firstRow, int lastCol, int lastRow, int firstCol) {
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.lastCol = lastCol;
        this.firstCol = firstCol;
    }

    void copyFrom(CellRange from) {
        this.firstRow  = from.firstRow;
        this.lastCol   = from.lastCol;
        this.lastRow   = from.lastRow;
        this.firstCol  = from.firstCol;
    }
}
