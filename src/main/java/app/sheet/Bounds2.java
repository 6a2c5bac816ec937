package app.sheet;

class Bounds2 {
    int left;
    int right;
    int top;
    int bottom;
    int spare;

    /**
     * Copies the first and last row and column of the area.
     */
    Bounds2(CellArea area) {
        this.left = area.firstRow;
        this.right = area.firstColumn;
        this.top = area.lastRow;
        this.bottom = area.lastColumn;
    }
}
