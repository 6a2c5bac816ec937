package app.sheet;

/**
 * Where a shape sits. The anchor type says how the fields are read (see Shape): type 0 keeps x and
 * y in the first offsets and width and height in the last offsets, type 1 keeps the first cell and
 * its offset with width and height in the last offsets, type 2 keeps a first and a last cell with
 * their offsets. Left, top, right and bottom name the same four offsets, the form chart and group
 * anchors use. Offsets are pixels.
 */
class ShapeAnchor {
    private int anchorType;
    private int firstRow;
    private int firstColumn;
    private int lastRow;
    private int lastColumn;
    private double firstRowOffset;
    private double firstColumnOffset;
    private double lastRowOffset;
    private double lastColumnOffset;
    private ClientAnchorData clientData;

    int getAnchorType() {
        return this.anchorType;
    }

    void setAnchorType(int anchorType) {
        this.anchorType = anchorType;
    }

    int getFirstRow() {
        return this.firstRow;
    }

    void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    int getFirstColumn() {
        return this.firstColumn;
    }

    void setFirstColumn(int firstColumn) {
        this.firstColumn = firstColumn;
    }

    int getLastRow() {
        return this.lastRow;
    }

    void setLastRow(int lastRow) {
        this.lastRow = lastRow;
    }

    int getLastColumn() {
        return this.lastColumn;
    }

    void setLastColumn(int lastColumn) {
        this.lastColumn = lastColumn;
    }

    double getFirstRowOffset() {
        return this.firstRowOffset;
    }

    void setFirstRowOffset(double offset) {
        this.firstRowOffset = offset;
    }

    double getFirstColumnOffset() {
        return this.firstColumnOffset;
    }

    void setFirstColumnOffset(double offset) {
        this.firstColumnOffset = offset;
    }

    double getLastRowOffset() {
        return this.lastRowOffset;
    }

    void setLastRowOffset(double offset) {
        this.lastRowOffset = offset;
    }

    double getLastColumnOffset() {
        return this.lastColumnOffset;
    }

    void setLastColumnOffset(double offset) {
        this.lastColumnOffset = offset;
    }

    int getLeft() {
        return (int)this.firstColumnOffset;
    }

    void setLeft(int left) {
        this.firstColumnOffset = left;
    }

    int getTop() {
        return (int)this.firstRowOffset;
    }

    void setTop(int top) {
        this.firstRowOffset = top;
    }

    int getRight() {
        return (int)this.lastColumnOffset;
    }

    void setRight(int right) {
        this.lastColumnOffset = right;
    }

    int getBottom() {
        return (int)this.lastRowOffset;
    }

    void setBottom(int bottom) {
        this.lastRowOffset = bottom;
    }

    ClientAnchorData getClientData() {
        return this.clientData;
    }

    void setClientData(ClientAnchorData clientData) {
        this.clientData = clientData;
    }

    void copyFrom(ShapeAnchor other) {
        this.anchorType = other.anchorType;
        this.firstRow = other.firstRow;
        this.firstColumn = other.firstColumn;
        this.lastRow = other.lastRow;
        this.lastColumn = other.lastColumn;
        this.firstRowOffset = other.firstRowOffset;
        this.firstColumnOffset = other.firstColumnOffset;
        this.lastRowOffset = other.lastRowOffset;
        this.lastColumnOffset = other.lastColumnOffset;
        this.clientData = other.clientData;
    }

    /**
     * The first cell's column and row, under the names the converters read.
     */
    int getColumn() {
        return this.firstColumn;
    }

    int getRow() {
        return this.firstRow;
    }

    /**
     * Types 0 and 1 keep the shape's width and height whatever happens to the cells; type 2
     * stretches with its two cells.
     */
    boolean isFixedSize() {
        return this.anchorType != 2;
    }

    // The anchor type under the name ShapeContainer.getSettings callers use.
    void setMode(int mode) {
        this.setAnchorType(mode);
    }

    // The height extent in 4000ths of the parent (a chart child's anchor): 4000 is the parent's
    // full height.
    int getScaleFactor() {
        return this.getBottom();
    }

    // The first cell as a reference ("B3").
    String getReference() {
        return CellRefParser.formatCell(this.firstRow, this.firstColumn);
    }
}
