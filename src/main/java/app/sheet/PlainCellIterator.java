package app.sheet;

/**
 * The cells of a sheet in row and column order, as RowBlockWriter writes them: nextRow gives each
 * row of the sheet's row store, nextCell the cells of the current row, each as a CellValue whose
 * format is its column and index its style. Text that a cell keeps as a String comes as an Option
 * without a shared-string index (written inline), a date as its serial number.
 */
class PlainCellIterator {
    final AbstractTableGroup store;
    private int position = -1;
    private CellSheet row;
    private int cell;

    PlainCellIterator(Sheet sheet) {
        this.store = sheet.getWorksheet().getRowStore();
    }

    /** The row at position in the store, null past the last. */
    CellSheet rowAt(int position) {
        return position < this.store.size() ? this.store.getRow(position) : null;
    }

    CellSheet nextRow() {
        this.row = rowAt(++this.position);
        this.cell = -1;
        return this.row;
    }

    CellValue nextCell() {
        if (this.row == null || ++this.cell >= this.row.size()) {
            return null;
        }
        CellValue entry = this.row.readCell(this.cell, new CellValue(), 7);
        entry.index = this.row.styleAt(this.cell);
        if (entry.type == 4 && entry.value instanceof String) {
            entry.value = new Option((String) entry.value, -1);
        } else if (entry.type == 1 && entry.value instanceof DateValue) {
            entry.value = Double.valueOf(((DateValue) entry.value).toDouble());
        }
        return entry;
    }
}
