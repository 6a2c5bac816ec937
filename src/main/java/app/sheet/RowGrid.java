package app.sheet;

/**
 * The rows of a sheet as the cell table reads them: by row number, giving the row's record, a
 * RowCursor2 over it, or one of its cells. A row the sheet does not hold gives null.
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
    RowCursor2 getRow(int rowIndex) {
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
}
