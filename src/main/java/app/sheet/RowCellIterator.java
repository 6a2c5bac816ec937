/*
 * Iterates a row's stored cells by index, rechecking the row's cell count on every hasNext call,
 * so a change in that count moves where the walk stops.
 */
package app.sheet;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the stored cells of one row, first column to last.
 */
class RowCellIterator implements Iterator<Cell> {
    private final SheetRow row;
    /**
     * Index of the next cell to return. It starts at zero and next raises it by one after each
     * read.
     */
    private int position;

    RowCellIterator(SheetRow row) {
        this.row = row;
    }

    @Override
    public boolean hasNext() {
        return this.position < this.row.getCellCount();
    }

    @Override
    public Cell next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        return this.row.getCellByIndex(this.position++);
    }
}
