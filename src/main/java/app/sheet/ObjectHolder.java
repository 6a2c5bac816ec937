package app.sheet;

/**
 * A cell note (kind 25).
 */
class ObjectHolder extends Shape {
    ObjectHolder(ElementList elements) {
        super(elements, 25, elements);
    }

    // The comment this note shows; null for a note made straight on a shape list.
    private CellState cellState;

    /**
     * The note of a cell comment, on the shapes of the comment's sheet.
     */
    ObjectHolder(CellState cellState) {
        this(cellState.getOwner().getWorksheet().getShapes());
        this.cellState = cellState;
    }

    CellState getCellState() {
        return this.cellState;
    }

    CellState getComment() {
        return this.cellState;
    }

    /**
     * The pixel offsets of the note's box into its anchor cell.
     */
    int getHorizontalOffset() {
        return (int) Math.round(this.getProperties().getAnchor().getFirstColumnOffset());
    }

    int getVerticalOffset() {
        return (int) Math.round(this.getProperties().getAnchor().getFirstRowOffset());
    }

    /** The 1-based object id the sheet's records give this shape: its place among its siblings. */
    int getId() {
        return indexInParent() + 1;
    }
}
