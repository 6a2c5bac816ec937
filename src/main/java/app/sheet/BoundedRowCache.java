/*
 * Hands out Cell objects for a row cursor and keeps at most limit of them, most recently used
 * first. peekCell finds a column's cell and moves it to the front, and keep puts a new cell at the
 * front. getCell and getOrCreateCell both look in the kept cells before creating one.
 */
package app.sheet;

/**
 * Keeps the cells of a row most recently handed out, up to a limit; the least recently used
 * one gives way to a new one.
 */
class BoundedRowCache extends CellAccessor {
    private final Cell[] cells;
    private int count;
    private int lastIndex = -1;

    BoundedRowCache(int limit, SheetRow cursor) {
        super(cursor);
        this.cells = new Cell[limit];
    }

    @Override
    Cell getCell(int position) {
        CellValue value = this.cursor.row.readCell(position, new CellValue(), 7);
        Cell cell = this.peekCell(value.format);
        if (cell != null) {
            cell.value = value;
            return cell;
        }
        return this.keep(new Cell(this.cursor, position, value, false));
    }

    @Override
    Cell getOrCreateCell(int column, boolean shared, boolean applyStyle) {
        Cell cell = this.peekCell(column);
        if (cell != null) {
            this.updateCell(cell, column, shared, applyStyle);
            return cell;
        }
        return this.keep(this.createCell(column, -1, shared, applyStyle));
    }

    @Override
    void clear() {
        // Nulling the used slots lets the dropped cells go.
        for (int i = 0; i < this.count; i++) {
            this.cells[i] = null;
        }
        this.count = 0;
    }

    @Override
    int getLastIndex() {
        return this.lastIndex;
    }

    // The kept cell of column, moved to the front as the most recently used.
    @Override
    Cell peekCell(int column) {
        for (int i = 0; i < this.count; i++) {
            Cell cell = this.cells[i];
            if (cell.getIndex() == column) {
                // The i cells ahead of the hit shift one slot back, so [a,b,c] hitting c gives
                // [c,a,b].
                System.arraycopy(this.cells, 0, this.cells, 1, i);
                this.cells[0] = cell;
                return cell;
            }
        }
        return null;
    }

    @Override
    void setLastIndex(int index) {
        this.lastIndex = index;
    }

    private Cell keep(Cell cell) {
        // A zero limit keeps nothing, and the cell is returned without being kept.
        if (this.cells.length == 0) {
            return cell;
        }
        // When the array is full, moved is limit-1, so the oldest cell falls off the end: with
        // limit 3 and count 3, two cells shift and count stays 3.
        int moved = Math.min(this.count, this.cells.length - 1);
        System.arraycopy(this.cells, 0, this.cells, 1, moved);
        this.cells[0] = cell;
        this.count = moved + 1;
        return cell;
    }
}
