/*
 * Wraps a CellRangeCursor and presents a single slot of it, the fixed index. Cell lookups and
 * selection checks are forwarded to base with that index, and a hit only counts while base's start
 * index equals it. The geometry is flattened: start index, depth and width report 0, the last row
 * reports 1, and the last column equals the first. isEmpty keeps one-shot state that reset()
 * clears.
 */
package app.sheet;

class SlotIterator extends CursorBase {
    private int index;
    /**
     * Set by the first isEmpty call and cleared by reset.
     */
    private boolean finished = false;

    SlotIterator(CellRangeCursor r, CellEvaluator x, int index) {
        super(r, x);
        this.index = index;
    }

    @Override
    public CellRangeCursor withOffset(int offset) {
        // The offset is ignored, and the same iterator is returned.
        return this;
    }

    @Override
    public boolean hasCell(int value, int col) {
        // The value argument is not used; only the column is checked against the slot.
        return isSelected(col);
    }

    @Override
    public CellRangeCursor withLimit(int length) {
        // Builds a fixed cursor from base's cell at this slot, with the given length as the second
        // coordinate.
        return new FixedRangeCursor(base.cellAt(index, length), base.getEndIndex());
    }

    @Override
    public CellRangeCursor withFilter(CellEvaluator f) {
        // The filtered base gets a new iterator on the same slot, which starts with finished
        // false.
        return new SlotIterator(base.withFilter(f), f, index);
    }

    @Override
    public void reset() {
        finished = false;
        base.reset();
    }

    @Override
    public Evaluator getRange() {
        return base.getRange();
    }

    // the first call checks slot 0 of this index, later calls advance the underlying range
    @Override
    public boolean isEmpty() {
        if (finished) {
            // After the first call, the result is true only when base is empty and still starts at
            // this slot.
            return base.isEmpty() ? (base.getStartIndex() == index) : false;
        } else {
            finished = true;
            // On the first call, the result is true only if base has cell (index, 0) and its start
            // index is this slot; a base starting at 2 with index 3 gives false.
            return (!base.hasCell(index, 0) || base.getStartIndex() != index) ? false : true;
        }
    }

    @Override
    public Evaluator cellAt(int startRow, int i) {
        // startRow is ignored, and the slot index takes its place.
        return base.cellAt(index, i);
    }

    @Override
    public boolean isSelected(int i) {
        return base.hasCell(index, i) && (base.getStartIndex() == index);
    }

    @Override
    public int getStartIndex() {
        return 0;
    }

    @Override
    public int getEndIndex() {
        return base.getEndIndex();
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return base.getHeight();
    }

    @Override
    public int getFirstRow() {
        return base.getFirstRow();
    }

    @Override
    public int getLastRow() {
        return 1;
    }

    @Override
    public int getFirstCol() {
        return base.getFirstCol();
    }

    @Override
    public int getLastCol() {
        return base.getFirstCol();
    }

    @Override
    public int getOffset() {
        return base.getOffset();
    }

    @Override
    public int getLimit() {
        return base.getOffset();
    }
}
