/*
 * Base for cursors over a referenced cell area. The constructor reads the reference and its area
 * from the byte value and seeds the shared CellEvaluator's row, column or both. It also
 * precomputes cell indexes for the reference's start and end points, using -1 for an endpoint it
 * does not use. Subclasses refresh through update, and lastRow, lastColumn, resolved, needsUpdate
 * and locked are only initialised here.
 */
package app.sheet;

abstract class AbstractCursor extends SizedBlock {
    AbstractCursor(ByteValue data, CellEvaluator iter) {
        super(data, data.getReference().link);

        this.evaluator = iter;
        CellReference ref = data.getReference();
        CellArea area = ref.link;
        // The stored bounds are one lower than the area's: an area whose firstRow is 5 gives
        // firstRow 4.
        this.firstRow = area.firstRow - 1;
        this.firstColumn = area.firstColumn - 1;

        boolean useStart, useEnd;

        // A visible reference seeds both evaluator axes. Otherwise it seeds only one: the column
        // when the reference is start-bound, else the row.
        if (ref.isVisible()) {
            this.anchored = true;
            this.evaluator.row = this.firstRow;
            this.evaluator.column = (short) this.firstColumn;
            useStart = !ref.isHidden();
            useEnd = !ref.isAnchored();
        } else {
            this.anchored = false;
            if (ref.isStartBound()) {
                this.evaluator.column = (short) this.firstColumn;
                useStart = true;
                useEnd = false;
            } else {
                this.evaluator.row = this.firstRow;
                useStart = false;
                useEnd = true;
            }
        }

        this.useStart = useStart;
        this.useEnd = useEnd;

        // Cell.indexOf combines the evaluator's cellIndex with the endpoint's row and column.
        if (useStart) {
            this.startIndex = Cell.indexOf(this.evaluator.cellIndex, ref.startRow, ref.startCol);
        } else {
            this.startIndex = -1;
        }

        if (useEnd) {
            this.endIndex = Cell.indexOf(this.evaluator.cellIndex, ref.endRow, ref.endCol);
        } else {
            this.endIndex = -1;
        }
    }

    abstract void update(ByteValue data);

    protected CellEvaluator evaluator;
    protected int firstRow, firstColumn, lastRow = -1, lastColumn = -1;
    protected boolean anchored, useStart, useEnd, resolved = false;
    protected boolean needsUpdate = true;
    protected boolean locked = false;

    protected long startIndex, endIndex;
}
