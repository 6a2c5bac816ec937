package app.sheet;

/**
 * The rows of a sheet as the cell table reads them: by row number, giving the row's record, a
 * SheetRow over it, or one of its cells. A row the sheet does not hold gives null.
 */
class RowGrid {
    CellListener table;

    RowGrid(CellListener table) {
        this.table = table;
    }

    // The record of row rowIndex, null when the sheet has none.
    CellSheet getRecords(int rowIndex) {
        AbstractTableGroup store = this.table.store;
        int position = store.positionOf(rowIndex);
        return position < 0 ? null : store.getRow(position);
    }

    // A cursor over row rowIndex, null when the sheet has none.
    SheetRow getRow(int rowIndex) {
        int position = this.table.store.positionOf(rowIndex);
        return position < 0 ? null : this.table.rowAt(position, false);
    }

    // The stored cell at rowIndex/column, null when there is none.
    Cell findCell(int rowIndex, int column) {
        CellSheet records = this.getRecords(rowIndex);
        if (records == null) {
            return null;
        }
        int position = records.positionOf(column);
        return position < 0 ? null : this.getRow(rowIndex).getCellByIndex(position);
    }

    Cell getCell(int rowIndex, int column) {
        return this.findCell(rowIndex, column);
    }

    /**
     * Reads the cell of row rowIndex in the column key.format names into key (mask as
     * CellSheet.readCell: 4 the value). Gives key, or null when there is no such cell.
     */
    CellValue find(int rowIndex, CellValue key, int mask) {
        CellSheet records = this.getRecords(rowIndex);
        if (records == null) {
            return null;
        }
        int position = records.positionOf(key.format);
        return position < 0 ? null : records.readCell(position, key, mask);
    }

    // Number of the last row, -1 when the sheet has no rows.
    int lastRowIndex() {
        AbstractTableGroup store = this.table.store;
        return store.size() == 0 ? -1 : store.valueAt(store.size() - 1);
    }

    int lastRowOrZero() {
        int last = this.lastRowIndex();
        return last < 0 ? 0 : last;
    }

    /**
     * A walk over the rows numbered first..last (a negative bound is open), last to first when
     * reverse; null when the sheet has no row there.
     */
    ViewportBase rowsBetween(int first, int last, boolean reverse) {
        if (this.table.store.rangeStart(first, last) == 0) {
            return null;
        }
        return new RowWalk(first, last, reverse);
    }

    ViewportBase createViewport(int first, int last, boolean reverse) {
        return this.rowsBetween(first, last, reverse);
    }

    /**
     * Walks rows by their numbers, looking each next row up in the store, so rows added or
     * removed during the walk do not disturb it.
     */
    private class RowWalk extends ViewportBase {
        private final int first;
        private int last;
        private final boolean reverse;
        // Number of the current row; before the first move, the bound the walk starts from.
        private int current;
        private boolean started;
        private SheetRow cursor;

        RowWalk(int first, int last, boolean reverse) {
            this.first = first;
            this.last = last;
            this.reverse = reverse;
        }

        @Override
        public boolean moveToNext() {
            AbstractTableGroup store = table.store;
            int position;
            if (this.reverse) {
                int from = this.started ? this.current - 1 : this.last;
                position = from < 0 ? (this.started ? -1 : store.size() - 1) : store.positionOf(from);
                if (position < -1) {
                    position = -position - 2;
                }
                if (position < 0 || (this.first >= 0 && store.valueAt(position) < this.first)) {
                    return false;
                }
            } else {
                position = store.findStart(this.started ? this.current + 1 : Math.max(this.first, 0));
                if (position < 0 || (this.last >= 0 && store.valueAt(position) > this.last)) {
                    return false;
                }
            }
            this.started = true;
            this.current = store.valueAt(position);
            this.cursor = null;
            return true;
        }

        @Override
        public CellSheet getSelection() {
            return getRecords(this.current);
        }

        @Override
        public SheetRow getModel() {
            if (this.cursor == null) {
                this.cursor = getRow(this.current);
            }
            return this.cursor;
        }

        // The walk follows row numbers, so it never needs refresh and resize between moves.
        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public void refresh() {
            this.cursor = null;
        }

        // Continues after row rowNumber, up to row last (-1: open).
        @Override
        public void resize(int rowNumber, int last) {
            this.current = rowNumber;
            this.started = true;
            this.last = last;
            this.cursor = null;
        }

        // The last row number of the walk, -1 when open.
        @Override
        public int getSelectionCount() {
            return this.last;
        }

        // The next move goes to the first row at rowNumber or beyond it in the walk's direction.
        @Override
        public void scrollTo(int rowNumber) {
            this.current = this.reverse ? rowNumber + 1 : rowNumber - 1;
            this.started = true;
            this.cursor = null;
        }
    }
}
