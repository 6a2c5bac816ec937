package app.sheet;

/**
 * Base of SpanCursor: a range colLimit columns wide laid over a cursor (cursor) that holds the
 * columns before emptyIndex. emptyIndex and rowLimit are the wrapped cursor's column and row
 * counts; rowIndex and colIndex are the walk's place, rowCount and columnCount the wrapped
 * cursor's next entry (hasPending while it has one), inSpan whether the walk stands on it.
 */
abstract class ColumnWalkBase implements ColumnWalkCursor {

    protected ColumnWalkCursor cursor;
    protected int colLimit;
    protected int rowLimit;
    protected int emptyIndex;
    protected boolean hasPending;
    protected int rowCount;
    protected int columnCount;
    protected int rowIndex;
    protected int colIndex;
    protected boolean inSpan;

    ColumnWalkBase(ColumnWalkCursor cursor, int colLimit) {
        this.cursor = cursor;
        this.colLimit = colLimit;
        emptyIndex = cursor.getMaxCol() + 1;
        rowLimit = cursor.getMaxRow() + 1;
    }

    @Override
    public int getStartIndex() {
        return rowIndex;
    }

    @Override
    public int getEndIndex() {
        return colIndex;
    }
}
