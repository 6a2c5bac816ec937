package app.sheet;

/** The tokens of a formula with the cells they stand for: an array formula's area, else the formula's own cell. */
class FormulaBlock {
    private final CellArea bounds;
    private final byte[] data;

    FormulaBlock(CellArea bounds, byte[] data) {
        this.bounds = bounds;
        this.data = data;
    }

    CellArea getBounds() {
        return bounds;
    }

    byte[] getData() {
        return data;
    }
}
