package app.sheet;

import java.util.BitSet;

/**
 * The numbers a sheet's pivot page fields mark as taken while the sheet is read (the object id
 * each page-field record names, PivotTableParser).
 */
class ColumnState {
    private final BitSet marked = new BitSet();

    void markColumn(int index) {
        if (index >= 0) {
            this.marked.set(index);
        }
    }
}
