package app.sheet;

/**
 * A ValueCursor over rows x columns slots that all hold one value, as TileCursor hands out for a
 * row outside its window. Every slot is the fill, so a walk (next, advance) finds nothing to stop
 * on, and reads give the value.
 */
class ConstantCursor implements ValueCursor {
    private final Evaluator value;
    private final int rows;
    private final int columns;
    private int position = -1;

    ConstantCursor(Evaluator value, int rows, int columns) {
        this.value = value;
        this.rows = rows;
        this.columns = columns;
    }

    public void rewind() {
        position = -1;
    }

    public boolean advance(int index) {
        position = Math.min(Math.max(index, 0), rows * columns);
        return false;
    }

    public boolean advanceBy(int count, int offset) {
        return advance(count);
    }

    public void store(Evaluator val) {
        throw new IllegalStateException("a constant run has no slots to write");
    }

    public ValueCursor cursorAt(int offset) {
        return this;
    }

    public void skip(int n, int key) {
        position = n;
    }

    public void onEvent(CellEvaluator cx) {
    }

    public boolean next() {
        position = rows * columns;
        return false;
    }

    public ValueCursor seekTo(int n) {
        return this;
    }

    public ValueCursor withOwner(CellRangeCursor cx) {
        return this;
    }

    public Evaluator current() {
        return value;
    }

    public int position() {
        return position;
    }

    public void fillTo(int n) {
        position = n;
    }

    public Evaluator getAt(int row, int col) {
        return value;
    }

    public int type() {
        return 0;
    }

    public void putAt(int row, int col, Evaluator val) {
        throw new IllegalStateException("a constant run has no slots to write");
    }

    public int count() {
        return position;
    }

    public CellRangeCursor buildRun(CellEvaluator ctx, int type) {
        return new ErrorResult(value, type, rows, columns);
    }

    public void fillRemaining() {
    }
}
