/*
 * Copies the four corner coordinates of a CellArea into plain fields, leaving spare at zero.
 */
package app.sheet;

class Bounds2 {
    int firstRow;
    int firstColumn;
    int lastRow;
    int lastColumn;
    int spare;

    Bounds2(CellArea area) {
        this.firstRow = area.firstRow;
        this.firstColumn = area.firstColumn;
        this.lastRow = area.lastRow;
        this.lastColumn = area.lastColumn;
    }
}
