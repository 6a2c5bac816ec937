package app.sheet;

/**
 * Cursor over the cells of one area: a reference's cells, an array's elements or a single value
 * (Evaluator.cursorFor makes one per operand, MultiAreaIterator joins several). The cells are
 * walked row by row: flat position p is row p / getDimension(), column p % getDimension().
 */
class AreaCursor extends AbstractStyle {

    private final int kind;
    /** The elements of an array or single value; null for a reference, read from its sheet. */
    private final Evaluator[][] values;
    private final Worksheet worksheet;
    private final CellEvaluator evaluator;
    private final int top;
    private final int left;
    private final int rows;
    private final int width;
    private int position = -1;
    /** First and last rows holding a cell that is not blank; -2 until looked up, -1 for none. */
    private int firstUsed = -2;
    private int lastUsed = -2;

    /** For cursors that keep their cells elsewhere (MultiAreaIterator). */
    protected AreaCursor() {
        this(4, null, null, null, 0, 0, 0, 1);
    }

    private AreaCursor(int kind, Evaluator[][] values, Worksheet worksheet, CellEvaluator evaluator, int top, int left, int rows, int width) {
        this.kind = kind;
        this.values = values;
        this.worksheet = worksheet;
        this.evaluator = evaluator;
        this.top = top;
        this.left = left;
        this.rows = rows;
        this.width = width;
    }

    /** The cursor of an evaluated operand as the evaluator sees it; a deleted sheet gives #REF!. */
    static AreaCursor of(Evaluator value, CellEvaluator evaluator) {
        if (value instanceof ParsedToken) {
            ParsedToken token = (ParsedToken) value;
            Worksheet worksheet = token.worksheetOf(evaluator);
            if (worksheet != null) {
                ReferenceOperand area = token.getOperand();
                return new AreaCursor(value.kind(), null, worksheet, evaluator, area.getRow(), area.getCol(),
                        area.getLastRow() - area.getRow() + 1, area.getLastCol() - area.getCol() + 1);
            }
            value = ErrorValue.refError;
        }
        Evaluator[][] cells;
        if (value instanceof ArrayConstant) {
            ArrayConstant array = (ArrayConstant) value;
            cells = new Evaluator[array.getMinLength()][];
            for (int row = 0; row < cells.length; row++) {
                cells[row] = array.getRules(row);
            }
        } else {
            cells = new Evaluator[][] { { value.isReference() ? value.resolve(evaluator) : value } };
        }
        return new AreaCursor(value.kind(), cells, null, evaluator, 0, 0, cells.length, cells.length == 0 ? 1 : cells[0].length);
    }

    @Override
    public Evaluator cellAt(int row, int column) {
        if (row < 0 || row >= rows || column < 0 || column >= width) {
            return null;
        }
        if (values == null) {
            return ParsedToken.valueAt(worksheet, top + row, left + column, evaluator);
        }
        Evaluator cell = column < values[row].length ? values[row][column] : null;
        return cell == null ? NullValue.INSTANCE : cell;
    }

    /** Moves to the cell at row, column; false when it lies outside the area. */
    @Override
    public boolean hasCell(int row, int column) {
        if (row < 0 || row >= rows || column < 0 || column >= width) {
            return false;
        }
        position = row * width + column;
        return true;
    }

    @Override
    public int getCount() {
        return rows * width;
    }

    /** The rows and the columns of the area, as the range cursors name them (MergedCursor). */
    @Override
    public int getLastRow() {
        return rows;
    }

    @Override
    public int getFirstCol() {
        return width;
    }

    /** The cells in a row. */
    public int getDimension() {
        return width;
    }

    public int getType() {
        return kind;
    }

    public void setAll(boolean active) {
        setActive(active);
    }

    @Override
    public void reset() {
        position = -1;
    }

    public boolean advance() {
        if (position + 1 < getCount()) {
            position++;
            return true;
        }
        position = getCount();
        return false;
    }

    @Override
    public boolean hasNext() {
        return position + 1 < getCount();
    }

    public Evaluator getCurrent() {
        return position < 0 ? null : cellAt(position / width, position % width);
    }

    /** The row of the current cell; -1 before the first. */
    public int getCurrentIndex() {
        return position < 0 ? -1 : position / width;
    }

    /** The column of the current cell. */
    public int getStartOffset() {
        return position < 0 ? 0 : position % width;
    }

    /** The cells after the current one in its row. */
    public int getEndOffset() {
        return width - 1 - getStartOffset();
    }

    /** The length of a row. */
    @Override
    public int getLength() {
        return width;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean isSingle() {
        return getCount() < 2;
    }

    public boolean isSingleRow() {
        return rows < 2;
    }

    public boolean isCached() {
        return firstUsed > -2;
    }

    /** The first row that holds a cell that is not blank, -1 when none does. */
    public int getCachedStart() {
        if (firstUsed < -1) {
            findUsedRows();
        }
        return firstUsed;
    }

    /** The last row that holds a cell that is not blank, -1 when none does. */
    public int getCachedEnd() {
        if (lastUsed < -1) {
            findUsedRows();
        }
        return lastUsed;
    }

    private void findUsedRows() {
        firstUsed = lastUsed = -1;
        // Rows past the sheet's last row hold no cells.
        int last = values == null ? Math.min(rows - 1, worksheet.getCellTable().rows.lastRowIndex() - top) : rows - 1;
        for (int row = 0; row <= last; row++) {
            for (int column = 0; column < width; column++) {
                if (cellAt(row, column).kind() != 10) {
                    if (firstUsed < 0) {
                        firstUsed = row;
                    }
                    lastUsed = row;
                    break;
                }
            }
        }
    }

    /** A cursor on the cell at a flat position. */
    public CellRangeCursor cursorAt(int start) {
        return new FixedRangeCursor(cellAt(start / width, start % width));
    }

    /** The same area read for another evaluator. */
    @Override
    public CellRangeCursor copy(CellEvaluator other) {
        AreaCursor copy = new AreaCursor(kind, values, worksheet, other, top, left, rows, width);
        copy.position = position;
        return copy;
    }
}
