package app.sheet;

/**
 * Base of CellRangeIterator: a range of rowCount rows laid over a cursor (cursor) that holds the
 * rows before startRow. startRow and colCount are the wrapped cursor's row and column counts; row
 * and col are the walk's place, innerActive whether it stands on an entry of the wrapped cursor.
 */
abstract class CellRangeBase implements RowWalkCursor {

    protected RowWalkCursor cursor;
    protected int rowCount;
    protected int startRow;
    protected int colCount;
    protected boolean innerActive;
    protected int row;
    protected int col;

    CellRangeBase(RowWalkCursor cursor, int rowCount) {
        this.cursor = cursor;
        this.rowCount = rowCount;
        startRow = cursor.getMaxRow() + 1;
        colCount = cursor.getMaxCol() + 1;
    }

    @Override
    public int getStartIndex() {
        return row;
    }

    @Override
    public int getEndIndex() {
        return col;
    }
}
