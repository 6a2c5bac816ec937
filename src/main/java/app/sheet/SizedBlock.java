/*
 * Pairs a byte value with a cell area and keeps the area's column count times row count.
 */
package app.sheet;

class SizedBlock {
    ByteValue source;
    CellArea dimensions;
    int area;

    SizedBlock(ByteValue source, CellArea dimensions) {
        this.source = source;
        this.dimensions = dimensions;
        this.area = this.dimensions.columnCount() * this.dimensions.rowCount();
    }

    void reset() {
    }
}
