package app.sheet;

class SlotIterator extends CursorBase {
    private int index;
    private boolean finished = false;

    SlotIterator(CellRangeCursor r, CellEvaluator x, int index) {
        super(r, x);
        this.index = index;
    }

    @Override
    public CellRangeCursor withOffset(int offset) {
        return this;
    }

    @Override
    public boolean hasCell(int value, int col) {
        return isSelected(col);
    }

    @Override
    public CellRangeCursor withLimit(int length) {
        return new FixedRangeCursor(range.cellAt(index, length), range.getEndIndex());
    }

    @Override
    public CellRangeCursor withFilter(CellEvaluator f) {
        return new SlotIterator(range.withFilter(f), f, index);
    }

    @Override
    public void reset() {
        finished = false;
        range.reset();
    }

    @Override
    public Evaluator getRange() {
        return range.getRange();
    }

    // the first call checks slot 0 of this index, later calls advance the underlying range
    @Override
    public boolean isEmpty() {
        if (finished) {
            return range.isEmpty() ? (range.getStartIndex() == index) : false;
        } else {
            finished = true;
            return (!range.hasCell(index, 0) || range.getStartIndex() != index) ? false : true;
        }
    }

    @Override
    public Evaluator cellAt(int startRow, int i) {
        return range.cellAt(index, i);
    }

    @Override
    public boolean isSelected(int i) {
        return range.hasCell(index, i) && (range.getStartIndex() == index);
    }

    @Override
    public int getStartIndex() {
        return 0;
    }

    @Override
    public int getEndIndex() {
        return range.getEndIndex();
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
        return range.getRowCount();
    }

    @Override
    public int getFirstRow() {
        return range.getStartRow();
    }

    @Override
    public int getLastRow() {
        return 1;
    }

    @Override
    public int getFirstCol() {
        return range.getFirstCol();
    }

    @Override
    public int getLastCol() {
        return range.getFirstCol();
    }

    @Override
    public int getOffset() {
        return range.getOffset();
    }

    @Override
    public int getLimit() {
        return range.getOffset();
    }
}
