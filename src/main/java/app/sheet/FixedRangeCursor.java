/*
 * Cursor that stands for one fixed range at every position. Each lookup returns the same range,
 * counts and spans are 1, and at and withOffset hand back this object. A pending flag is raised at
 * construction and by markPending unless the range is NullValue.INSTANCE, and consumePending hands
 * it out once. Index and offset getters report -1 for that null value and 0 otherwise.
 */
package app.sheet;

class FixedRangeCursor extends AbstractStyle {

    private boolean pending = false;
    private Evaluator range;
    private int length;

    /**
     * A null range gets length 10 and, since null is not NullValue.INSTANCE, still starts pending.
     */
    public FixedRangeCursor(Evaluator range) {
        this(range, range == null ? 10 : range.getKind());
    }

    public FixedRangeCursor(Evaluator range, int length) {
        this.range = range;
        this.length = length;
        if (range != NullValue.INSTANCE) {
            pending = true;
        }
    }

    @Override
    public Evaluator getRange(int row, int col) {
        return this.range;
    }

    @Override
    public boolean isFirst(int elementIndex) {
        return elementIndex == 0;
    }

    @Override
    public boolean matches(Evaluator p) {
        return AbstractStyle.sameRange(p, this.range);
    }

    @Override
    public int getLength() {
        return this.length;
    }

    @Override
    public CellRangeCursor at(int elementIndex) {
        return this;
    }

    @Override
    public boolean isOrigin(int elementIndex, int depth) {
        return elementIndex == 0 && depth == 0;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CellRangeCursor withOffset(int offset) {
        return this;
    }

    @Override
    public CellRangeCursor copy(CellEvaluator ce) {
        // Builds a fresh cursor, so for any range other than NullValue.INSTANCE the copy starts
        // pending even if this one's flag was consumed.
        return new FixedRangeCursor(this.range, this.length);
    }

    @Override
    public int getRowSpan() {
        return 1;
    }

    @Override
    public int getColSpan() {
        return 1;
    }

    @Override
    public void markPending() {
        if (this.range != NullValue.INSTANCE) {
            this.pending = true;
        }
    }

    /**
     * Returns true once after each raise: markPending followed by two calls gives true, then
     * false.
     */
    @Override
    public boolean consumePending() {
        if (this.pending) {
            this.pending = false;
            return true;
        }
        return false;
    }

    @Override
    public Evaluator getStart() {
        return this.range;
    }

    @Override
    public int getDepth() {
        return 0;
    }

    @Override
    public int getLeft() {
        return 0;
    }

    @Override
    public int getTop() {
        return 0;
    }

    @Override
    public boolean isLast() {
        return true;
    }

    @Override
    public boolean isFirstRow() {
        return true;
    }

    @Override
    public boolean isEmptyRange() {
        return true;
    }

    @Override
    public Evaluator getEnd() {
        return this.range;
    }

    @Override
    public Evaluator getOuter() {
        return this.range;
    }

    @Override
    public boolean isMerged() {
        return true;
    }

    /**
     * Reports -1 for NullValue.INSTANCE and 0 for any other range, including null.
     */
    @Override
    public int getRowIndex() {
        return this.range == NullValue.INSTANCE ? -1 : 0;
    }

    @Override
    public int getColIndex() {
        return this.range == NullValue.INSTANCE ? -1 : 0;
    }

    @Override
    public int getRowOffset() {
        return this.range == NullValue.INSTANCE ? -1 : 0;
    }

    @Override
    public int getColOffset() {
        return this.range == NullValue.INSTANCE ? -1 : 0;
    }

    @Override
    public int getRowDelta() {
        return this.range == NullValue.INSTANCE ? -1 : 0;
    }

    @Override
    public int getColDelta() {
        return this.range == NullValue.INSTANCE ? -1 : 0;
    }

    @Override
    public Evaluator getRange() {
        return this.range;
    }

}
