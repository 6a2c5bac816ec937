package app.sheet;

/**
 * Cursor over the rows of an array constant ({1,2;3,4}): row r, column c is rows[r][c], with the
 * width of the first row. Entries may be null; the walk (step, next, resolveCell) goes row by row.
 */
class GridCursor extends AbstractStyle {
    private final Evaluator[][] rows;
    private int position = -1;

    GridCursor(Evaluator[][] rows) {
        this.rows = rows;
    }

    @Override
    public Evaluator getRange(int row, int col) {
        Evaluator[] line = this.rows[row];
        return line == null || col >= line.length ? null : line[col];
    }

    // The cursor of one row.
    @Override
    public CellRangeCursor at(int elementIndex) {
        return new RowArrayCursor(this.rows[elementIndex]);
    }

    @Override
    public int getCount() {
        return this.rows.length;
    }

    @Override
    public int getRowSpan() {
        return this.rows.length;
    }

    @Override
    public int getColSpan() {
        return this.rows[0].length;
    }

    @Override
    public boolean isOrigin(int row, int col) {
        return row >= 0 && row < this.rows.length && col >= 0 && col < this.rows[0].length;
    }

    @Override
    public void markPending() {
        this.position = -1;
    }

    @Override
    public boolean consumePending() {
        if (this.position + 1 < this.rows.length * this.rows[0].length) {
            this.position++;
            return true;
        }
        return false;
    }

    // The cell the walk stands on.
    @Override
    public Evaluator getStart() {
        if (this.position < 0) {
            return null;
        }
        int width = this.rows[0].length;
        return getRange(this.position / width, this.position % width);
    }

    // First and last row, first and last column (see the base's names).
    @Override
    public int getRowIndex() {
        return 0;
    }

    @Override
    public int getColIndex() {
        return this.rows.length - 1;
    }

    @Override
    public int getRowOffset() {
        return 0;
    }

    @Override
    public int getColOffset() {
        return this.rows[0].length - 1;
    }

    @Override
    public boolean isLast() {
        return this.rows.length == 1 && this.rows[0].length == 1;
    }
}
