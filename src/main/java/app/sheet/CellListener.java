package app.sheet;

/**
 * The cell table of a worksheet: its row store seen by row number, handing out SheetRow and
 * Cell objects, adding rows as cells are asked for, and moving rows as the sheet's rows are
 * inserted or removed. It hears of each new cell (onCellCreated) to keep the sheet's column
 * extent.
 */
public class CellListener {
    Worksheet sheet;
    AbstractTableGroup store;
    RowGrid rows;
    byte flags;

    CellListener(Worksheet sheet, AbstractTableGroup store) {
        this.sheet = sheet;
        this.store = store;
        this.rows = new RowGrid(this);
    }

    void setRowStore(AbstractTableGroup store) {
        this.store = store;
    }

    // A cursor over the row at position of the store.
    SheetRow rowAt(int position, boolean boundedCache) {
        return new SheetRow(this.sheet, this, this.store.getRow(position), boundedCache);
    }

    SheetRow getRow(int position) {
        return this.rowAt(position, false);
    }

    // Position of row rowIndex in the store, -1 when the sheet has none.
    int indexOfRow(int rowIndex) {
        int position = this.store.positionOf(rowIndex);
        return position < 0 ? -1 : position;
    }

    int findRow(int rowIndex) {
        return this.indexOfRow(rowIndex);
    }

    /**
     * A cursor over row rowIndex; when the sheet has none, create adds it with the sheet's
     * default height and format, else null. This table keeps no row listeners, so fireEvent
     * has nothing to tell.
     */
    SheetRow obtainRow(int rowIndex, boolean boundedCache, boolean create, boolean fireEvent) {
        int position = this.store.positionOf(rowIndex);
        if (position < 0) {
            if (!create) {
                return null;
            }
            RecordFlags flags = new RecordFlags();
            flags.set(rowIndex, this.sheet);
            position = this.store.allocate(-position - 1, flags, 0);
            this.sheet.resetCache();
        }
        return this.rowAt(position, boundedCache);
    }

    SheetRow getOrCreateRow(int rowIndex) {
        return this.obtainRow(rowIndex, false, true, false);
    }

    /**
     * The cell at rowIndex/column, adding its row when the sheet has none. The cell itself is
     * stored once a value is set on it; fireEvent tells onCellCreated of a new one.
     */
    Cell getCell(int rowIndex, int column, boolean boundedCache, boolean fireEvent, boolean applyStyle) {
        SheetRow row = this.obtainRow(rowIndex, boundedCache, true, fireEvent);
        return row.getCellIfNeeded(this, column, false, fireEvent, applyStyle);
    }

    // A new cell widens the sheet's column extent.
    void onCellCreated(Cell cell, SheetRow row) {
        if (cell.getColumn() > this.sheet.maxColumn) {
            this.sheet.maxColumn = (short) cell.getColumn();
        }
    }

    void putDouble(AbstractTableGroup store, int rowIndex, int column, double value) {
        this.getCell(rowIndex, column, false, true, true).setValue(Double.valueOf(value));
    }

    // Removes every row.
    void clear() {
        this.store.removeAt(-1);
        this.sheet.resetCache();
    }

    // Removes rows startRow..startRow+count-1; the rows below move up.
    void removeRows(int startRow, int count) {
        this.store.shift(startRow + count, startRow);
        this.sheet.resetCache();
    }

    // Moves rows startRow and below down by count rows.
    void insertRows(int startRow, int count) {
        this.store.shift(startRow, startRow + count);
        this.sheet.resetCache();
    }

    // Removes the cells of rows firstRow..lastRow in columns firstColumn..lastColumn.
    void clearRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        this.store.fillRect(firstRow, firstColumn, lastRow, lastColumn);
        this.sheet.resetCache();
    }

    /**
     * Gives every row that keeps the default height the new one (in twentieths of a point);
     * force also resets rows with a height of their own.
     */
    void setDefaultHeight(int height, boolean force) {
        RecordFlags flags = new RecordFlags();
        for (int i = 0; i < this.store.size(); i++) {
            this.store.readRow(i, flags, 5);
            if (force || flags.isDefault()) {
                flags.size = (short) height;
                flags.setZeroSize(false);
                flags.setDefault(true);
                this.store.writeRow(i, flags, 5);
            }
        }
    }

    /**
     * Copies the rows srcRow..srcRow+count-1 of source (their settings and cells with styles)
     * to the rows from destRow on, replacing what those held.
     */
    void copyRows(CellListener source, int srcRow, int destRow, int count, CopySupport copy) {
        for (int i = 0; i < count; i++) {
            SheetRow from = source.rows.getRow(srcRow + i);
            int target = this.store.positionOf(destRow + i);
            if (target >= 0) {
                this.store.getRow(target).removeFrom(0, -1);
            }
            if (from == null) {
                continue;
            }
            SheetRow to = this.getOrCreateRow(destRow + i);
            to.copyFrom(from);
            to.row.copyFrom(-1, from.row, -1, from.row.size(), true);
        }
        this.sheet.resetCache();
    }

    // Update mode (the workbook's recalculation): the given bits stand in flags until endUpdate.
    private byte updateFlags;

    void beginUpdate(int flag) {
        this.updateFlags = (byte) flag;
        this.flags = (byte) (this.flags | flag);
    }

    void endUpdate() {
        this.flags = (byte) (this.flags & ~this.updateFlags);
        this.updateFlags = 0;
    }

    // Puts the table in a mode: the mode bits replace flags (the exporter sets 17 on a sheet it
    // renders and 16 on the others).
    void setMode(int mode) {
        this.flags = (byte) mode;
    }

    // Drops what the sheet keeps of its cells between calls (cell count, row bounds, last row).
    void clearCache() {
        this.sheet.resetCache();
    }

    // Cursors of the rows last reached while rendering: configure sets how many are kept (bounded:
    // the cursors keep a bounded cell cache), clearRowCache drops them.
    SheetRow[] rowCache;
    boolean rowCacheBounded;

    void configure(int capacity, boolean bounded) {
        this.rowCache = new SheetRow[capacity];
        this.rowCacheBounded = bounded;
    }

    void clearRowCache() {
        if (this.rowCache != null) {
            java.util.Arrays.fill(this.rowCache, null);
        }
    }

    // The row heights of the table: valueAt in points, countAt in screen pixels (as the column
    // metrics count theirs); a row the store lacks has the sheet's default height.
    final RowMetrics metrics = new RowMetrics();

    class RowMetrics {
        private int twipsAt(int rowIndex) {
            int position = CellListener.this.store.positionOf(rowIndex);
            if (position < 0) {
                return CellListener.this.sheet.getDefaultRowHeight();
            }
            RecordFlags flags = new RecordFlags();
            CellListener.this.store.readRow(position, flags, 5);
            return flags.isZeroSize() ? 0 : flags.size;
        }

        double valueAt(int rowIndex) {
            return (double) twipsAt(rowIndex) / 20.0;
        }

        int countAt(int rowIndex) {
            return (int) Math.round(valueAt(rowIndex) * UnitConverter.getScreenDpi() / 72.0);
        }
    }

    // The cell styles resolved against the sheet's style table; dropped when the table changes
    // or the rows are cut back.
    final StyleCache styleCache = new StyleCache();

    static class StyleCache {
        RangeListener styleTable;
        final java.util.HashMap entries = new java.util.HashMap();

        void setStyleTable(RangeListener styleTable) {
            this.styleTable = styleTable;
            this.entries.clear();
        }

        void clear() {
            this.entries.clear();
        }
    }

    // The first row SheetWriter's drawing records count from while a sheet with drawings is written.
    int base = -1;

    void setBase(int base) {
        this.base = base;
    }

    void finish() {
        this.base = -1;
    }
}
