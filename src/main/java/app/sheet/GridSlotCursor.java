package app.sheet;

/**
 * The ValueCursor of a range with several rows and columns (CellView.slice): one slot per cell of
 * the range's data bounds, minRow..maxRow by minCol..maxCol, row by row. Cells outside the bounds
 * hold the fill, the range's value for an empty cell. Like LinearSlotCursor, equal values share
 * one instance through cellMap, fill slots are compared by reference and skipped by next(), and
 * rows are the position, columns the type.
 */
class GridSlotCursor implements ValueCursor {
    private final Evaluator[][] grid;
    private final CellRangeCursor range;
    private final CellMap cellMap;
    private final int minRow;
    private final int minCol;
    private final int rows;
    private final int cols;
    private final int rowSpan;
    private final int colSpan;
    private Evaluator fillRef;
    private Evaluator current;
    // The current slot, row by row from 0; -1 before the first.
    private int cursor = -1;

    /**
     * rowSpan by colSpan is the whole range; a negative minRow or minCol (no data) gives no slots.
     */
    GridSlotCursor(CellRangeCursor range, Evaluator fillRef, int minRow, int minCol, int maxRow,
            int maxCol, int rowSpan, int colSpan) {
        this.range = range;
        this.minRow = minRow;
        this.minCol = minCol;
        boolean empty = minRow < 0 || minCol < 0 || maxRow < minRow || maxCol < minCol;
        this.rows = empty ? 0 : maxRow - minRow + 1;
        this.cols = empty ? 0 : maxCol - minCol + 1;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
        this.grid = new Evaluator[rows][cols];
        this.cellMap = new CellMap(rows * cols);
        if (fillRef != null) {
            this.fillRef = cellMap.keyOf(fillRef);
        }
    }

    private GridSlotCursor(GridSlotCursor other, CellRangeCursor range) {
        this.grid = other.grid;
        this.range = range;
        this.cellMap = other.cellMap;
        this.minRow = other.minRow;
        this.minCol = other.minCol;
        this.rows = other.rows;
        this.cols = other.cols;
        this.rowSpan = other.rowSpan;
        this.colSpan = other.colSpan;
        this.fillRef = other.fillRef;
    }

    /** The fill, taken from the range's head on first need. */
    private Evaluator fill() {
        if (fillRef == null) {
            fillRef = cellMap.keyOf(range.getHead());
        }
        return fillRef;
    }

    private int size() {
        return rows * cols;
    }

    /** The first slot at or after (row, col) in row order; size() when there is none. */
    private int slotFrom(int row, int col) {
        int r = row - minRow;
        int c = Math.max(col - minCol, 0);
        if (r < 0) {
            return 0;
        }
        if (c >= cols) {
            r++;
            c = 0;
        }
        return r >= rows ? size() : r * cols + c;
    }

    private Evaluator slot(int k) {
        return grid[k / cols][k % cols];
    }

    @Override
    public void rewind() {
        cursor = -1;
    }

    /** index counts the cells of the whole range row by row. */
    @Override
    public boolean advance(int index) {
        return advanceBy(index / colSpan, index % colSpan);
    }

    @Override
    public boolean advanceBy(int row, int col) {
        int target = slotFrom(row, col);
        if (target == cursor) {
            return cursor < size();
        }
        if (target >= size()) {
            cursor = size();
            return false;
        }
        cursor = target - 1;
        return next();
    }

    @Override
    public void store(Evaluator val) {
        current = cellMap.intern(val);
        grid[cursor / cols][cursor % cols] = current;
    }

    /** The row of the range at offset, over this cursor's slots; a row outside the bounds is all fill. */
    @Override
    public ValueCursor cursorAt(int offset) {
        int r = offset - minRow;
        if (r >= 0 && r < rows) {
            return new LinearSlotCursor(grid[r], range, fillRef, -minCol, colSpan, 0, false, false, cellMap);
        }
        return new ConstantCursor(fill(), 1, colSpan);
    }

    @Override
    public void skip(int row, int col) {
        fillToSlot(slotFrom(row, col));
    }

    /** Slots from the current one up to, not including, target that hold nothing take the fill. */
    private void fillToSlot(int target) {
        if (target <= cursor) {
            return;
        }
        Evaluator fill = fill();
        for (int k = Math.max(cursor, 0); k < target && k < size(); k++) {
            if (slot(k) == null) {
                grid[k / cols][k % cols] = fill;
                cellMap.advance();
            }
        }
        cursor = target;
        current = target < size() ? slot(target) : null;
    }

    /** The bounds stay where the range put them: the slots are not moved with the evaluator. */
    @Override
    public void onEvent(CellEvaluator cx) {
    }

    /** Moves to the next slot that does not hold the fill; an unwritten slot reads as null. */
    @Override
    public boolean next() {
        while (++cursor < size()) {
            current = slot(cursor);
            if (fillRef == null || current != fillRef) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ValueCursor seekTo(int n) {
        return this;
    }

    /** A cursor over the same slots and values for another owner. */
    @Override
    public ValueCursor withOwner(CellRangeCursor cx) {
        return new GridSlotCursor(this, cx);
    }

    @Override
    public Evaluator current() {
        return current;
    }

    /** The row of the current slot. */
    @Override
    public int position() {
        return minRow + cursor / Math.max(cols, 1);
    }

    /** The column of the current slot. */
    @Override
    public int type() {
        return minCol + cursor % Math.max(cols, 1);
    }

    /** n counts the cells of the whole range row by row. */
    @Override
    public void fillTo(int n) {
        skip(n / colSpan, n % colSpan);
    }

    @Override
    public Evaluator getAt(int row, int col) {
        int r = row - minRow;
        int c = col - minCol;
        if (r < 0 || r >= rows || c < 0 || c >= cols) {
            return fill();
        }
        return grid[r][c];
    }

    @Override
    public void putAt(int row, int col, Evaluator val) {
        int r = row - minRow;
        int c = col - minCol;
        if (r >= 0 && r < rows && c >= 0 && c < cols && grid[r][c] == null) {
            grid[r][c] = cellMap.intern(val);
        }
    }

    @Override
    public int count() {
        return position() * colSpan + type();
    }

    /**
     * Once every slot is written: the whole range one value gives a one-value result, a single other
     * cell a merged range. Several other cells give null, and the slots stay in use.
     */
    @Override
    public CellRangeCursor buildRun(CellEvaluator ctx, int type) {
        if (!cellMap.isReady()) {
            return null;
        }
        Evaluator fill = fill();
        int found = -1;
        for (int k = 0; k < size(); k++) {
            if (slot(k) != fill) {
                if (found >= 0) {
                    return null;
                }
                found = k;
            }
        }
        if (found < 0) {
            return new ErrorResult(fill, type, rowSpan, colSpan);
        }
        return new MergedCellRange(slot(found), fill, type, rowSpan, colSpan, minRow + found / cols,
                minCol + found % cols, minRow + rows - 1, minCol + cols - 1, false, false);
    }

    @Override
    public void fillRemaining() {
        fillToSlot(size());
    }
}
