package app.sheet;

/**
 * How a row hands out its Cell objects (SheetRow picks one per row): by position in the row
 * record, or by column, creating the Cell when asked; implementations differ in what they keep.
 */
abstract class CellAccessor {
    SheetRow cursor;

    CellAccessor(SheetRow cursor) {
        this.cursor = cursor;
    }

    // The cell at position of the row record.
    abstract Cell getCell(int position);

    // The cell in column; shared keeps the row's own value object in it.
    abstract Cell getOrCreateCell(int column, boolean shared, boolean applyStyle);

    // Forgets every kept cell.
    abstract void clear();

    // The index last recorded with setLastIndex, -1 when there is none.
    abstract int getLastIndex();

    // The kept cell of column, null when there is none.
    abstract Cell peekCell(int column);

    abstract void setLastIndex(int index);

    /**
     * A new Cell for column, looked up from hint (a position, -1 for none). Without a stored
     * cell in the column it starts empty (its style then falls back to the row's and column's,
     * so applyStyle needs nothing stored).
     */
    Cell createCell(int column, int hint, boolean shared, boolean applyStyle) {
        CellSheet row = this.cursor.row;
        int position = row.findCell(column, hint);
        if (position < 0) {
            return new Cell(this.cursor, column);
        }
        CellValue value = row.readCell(position, new CellValue(), 7);
        return new Cell(this.cursor, position, value, shared);
    }

    // Reloads a kept cell from the row record.
    void updateCell(Cell cell, int column, boolean shared, boolean applyStyle) {
        Cell fresh = this.createCell(column, -1, shared, applyStyle);
        cell.index = fresh.index;
        cell.value = fresh.value;
    }
}
