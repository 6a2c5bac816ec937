package app.sheet;

/**
 * One column of a cursor (MergedCursor.withLimit), the column twin of SlotIterator: the walk
 * visits the cursor's cells in column index, row by row.
 */
class LimitIterator extends CursorBase {
    private final int index;
    private int row = -1;

    LimitIterator(CellRangeCursor r, CellEvaluator x, int index) {
        super(r, x);
        this.index = index;
    }

    /** Moves onto the first cell of the column at or below from; false when there is none. */
    private boolean seek(int from) {
        int r = from;
        while (r < base.getLastRow()) {
            if (!base.hasCell(r, index)) {
                break;
            }
            int foundRow = base.getStartIndex();
            int foundCol = base.getEndIndex();
            if (foundCol == index) {
                row = foundRow;
                return true;
            }
            // Past the column on its row: the next row; before it on a later row: that row.
            int next = foundCol > index ? foundRow + 1 : foundRow;
            r = next > r ? next : r + 1;
        }
        row = base.getLastRow();
        return false;
    }

    @Override
    public CellRangeCursor withOffset(int offset) {
        return new FixedRangeCursor(base.cellAt(offset, index));
    }

    @Override
    public boolean hasCell(int r, int col) {
        return isSelected(r);
    }

    @Override
    public boolean isSelected(int r) {
        return seek(r);
    }

    @Override
    public CellRangeCursor withLimit(int length) {
        return this;
    }

    @Override
    public CellRangeCursor withFilter(CellEvaluator f) {
        return new LimitIterator(base.withFilter(f), f, index);
    }

    @Override
    public void reset() {
        row = -1;
        base.reset();
    }

    @Override
    public boolean isEmpty() {
        return seek(row + 1);
    }

    @Override
    public Evaluator cellAt(int r, int col) {
        return base.cellAt(r, index);
    }

    @Override
    public int getStartIndex() {
        return row;
    }

    @Override
    public int getEndIndex() {
        return 0;
    }

    @Override
    public int getSize() {
        return row;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getOffset() {
        return 0;
    }

    @Override
    public int getFirstCol() {
        return 1;
    }

    @Override
    public int getLastCol() {
        return base.getLastRow();
    }
}
