/*
 * Keeps one CellRangeCursor slot per row or per column of the evaluator's cell area, filled on
 * demand. A slot's index is the evaluator's row minus the area's first row, or its column minus
 * the first column. resolve and derive replace slot contents with the cursors those calls return,
 * and visibility is pushed to or read from the filled slots.
 */
package app.sheet;

class SparseSlots implements Transformer {

    /**
     * True selects row slots and false selects column slots; getType reports 2 or 1 to match.
     */
    private boolean useCellIndex;
    private CellRangeCursor[] slots;

    SparseSlots(CellEvaluator evaluator, boolean isRow) {
        this.useCellIndex = isRow;
        CellArea format = evaluator.format;
        // The array is sized from the area at construction, so a cell outside the area gives an
        // index outside the array and throws.
        this.slots = new CellRangeCursor[isRow?format.rowCount():format.columnCount()];
    }
    @Override
    public int getType(){
        return this.useCellIndex?2:1;
    }
    @Override
    public void setVisible(boolean visible) {
        // Empty slots are skipped; only filled ones change.
        CellRangeCursor[] slots = this.slots;
        int length = slots.length;
        for(int i = 0; i < length; ++i) {
            Visibility cell = slots[i];
            if(cell != null) {
                cell.setVisible(visible);
            }
        }
    }

    /** Visible while any slot's cursor is. */
    @Override
    public boolean isVisible() {
        for (CellRangeCursor cell : this.slots) {
            if (cell != null && cell.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void copyFrom(CellEvaluator evaluator) {
    }

    @Override
    public Transformer derive(CellEvaluator evaluator) {
        // A derived cursor that differs from the old one replaces it and is made visible; a cursor
        // returned unchanged keeps its own visibility.
        for(int i = 0; i < this.slots.length; ++i) {
            if(this.slots[i] != null) {
                Transformer cell = this.slots[i];
                CellRangeCursor cell2 = (CellRangeCursor)cell.derive(evaluator);
                if(cell2 != cell) {
                    cell2.setVisible(true);
                    this.slots[i] = cell2;
                }
            }
        }
        return this;
    }

    @Override
    public CellRangeCursor resolve(CellEvaluator evaluator) {
        // For example, with firstRow 10, a cell in row 12 uses slot 2.
        int index = this.useCellIndex?evaluator.row - evaluator.format.firstRow:evaluator.column - evaluator.format.firstColumn;
        CellRangeCursor cell = this.slots[index];
        // An empty slot returns null and stays empty.
        if(cell == null) {
            return cell;
        } else {
            CellRangeCursor resolved = cell.resolve(evaluator);
            // Stores the resolved cursor, so the next call starts from it.
            this.slots[index] = resolved;
            return resolved;
        }
    }

    @Override
    public void apply(CellEvaluator evaluator, CellRangeCursor cell) {
        // Overwrites the slot; passing null empties it.
        this.slots[this.useCellIndex?evaluator.row - evaluator.format.firstRow:evaluator.column - evaluator.format.firstColumn] = cell;
    }
}
