package app.sheet;

abstract class AbstractTableGroup
extends IndexRangeMap {
    public abstract void resize(int row, int count);

    public abstract void fillCell(int row, int column, byte value);

    public abstract void fillRect(int firstRow, int firstColumn, int lastRow, int lastColumn);

    public abstract void shift(int from, int to);

    public abstract int allocate(int index, RecordFlags flags, int length);

    /**
     * allocate chooses where the row goes, and that can differ from index, so callers must use the
     * returned index. Contents are copied only from a non-empty source.
     */
    public int insertRow(int index, CellSheet source, boolean flag) {
        int inserted = allocate(index, source.readFlags(new RecordFlags(), 15), source.getLength());
        CellSheet row = getRow(inserted);
        if (source.getLength() > 0) {
            row.copyFrom(-1, source, -1, source.getLength(), flag);
        }
        return inserted;
    }

    /**
     * index is ignored by this default.
     */
    public CellListener createCursor(Worksheet sheet, int index) {
        return new CellListener(sheet, this);
    }

    public abstract CellSheet getRow(int index);

    public abstract CellSheet getRowFor(Object key);

    public abstract int getRowCount(int index);

    public abstract byte readByte(int row, int column);

    /**
     * In this default, locking does nothing.
     */
    public void setLocked(boolean locked) {
    }

    public boolean isReady() {
        return true;
    }

    public abstract RecordFlags readRow(int index, RecordFlags flags, int length);

    public abstract void writeRow(int index, RecordFlags flags, int length);

    /**
     * The shared table that text cells of the rows refer to; this default keeps none.
     */
    public void setStyleTable(RangeListener table) {
    }

    /**
     * Removes count rows from position on (-1: to the end).
     */
    public abstract void removeFrom(int position, int count);

    /**
     * Ends a bulk write of rows (the csv reader), as CellSheet.finishRow does for one row: storage
     * reserved beyond the rows written may be given back, keeping spare free slots (none when
     * negative) and room for at least minimum rows. Stores that reserve nothing keep theirs.
     */
    public void markEnd(int spare, int minimum) {
    }
}
