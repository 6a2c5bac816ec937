/*
 * Walks the cells of a worksheet area row by row. It pairs a row viewport from the sheet's cell
 * table with a cell iterator per row, bounded by the column range. moveNext advances within the
 * current row and moves to the next non-empty row when that row runs out. The accessors then read
 * the current cell lazily: its value, its row model, and a Cell wrapping both. The caches are
 * cleared on each move, so results of earlier reads must not be kept across moves.
 */
package app.sheet;

class SheetAreaCursor extends LabelSource {
    private int flags;
    private CellListener table;
    private ViewportBase cells;
    private boolean indexed;
    private short firstColumn;
    private short lastColumn;
    private boolean exhausted;
    private CellSheet currentSheet;
    private IntIterator currentEntry;
    private int currentIndex;
    private int currentOffset;
    private boolean needsReset;
    private boolean reuseValue;
    private CellValue valueCache;
    private SheetRow cachedStyle;
    private CellValue cachedValue;
    private Cell cachedInfo;

    SheetAreaCursor(Worksheet sheet, int startRow, short col0, int endRow, short col1, boolean allocateValue, int flags, boolean indexed) {
        // Both column bounds are passed to each sheet entry's cellIterator as its column range.
        this.firstColumn = col0;
        this.lastColumn = col1;
        this.table = sheet.getCellTable();
        AbstractTableGroup stores = sheet.getRowStore();
        // When the row store is not ready, values are read in reuse mode but with no cache object,
        // so readValue is passed null.
        if (!stores.isReady()) {
            this.reuseValue = true;
            this.valueCache = null;
        } else if (allocateValue) {
            this.reuseValue = true;
            this.valueCache = new CellValue();
        } else {
            this.reuseValue = false;
            this.valueCache = null;
        }

        // A null viewport means the area has no rows, and the cursor starts exhausted.
        this.cells = sheet.getCellTable().rows.createViewport(startRow, endRow, false);
        this.currentIndex = -1;
        if (this.cells == null) {
            this.exhausted = true;
        } else {
            // The first row is selected without fetching its first index, so the first moveNext
            // call returns that row's first cell.
            this.advance(false);
            if (indexed) {
                this.indexed = true;
                this.currentOffset = -1;
                // Indexed mode clears the lowest flag bit before the flags reach readValue.
                this.flags = flags & -2;
                // An inactive viewport is refreshed and resized each time the cursor leaves a row.
                if (this.cells.isActive()) {
                    this.needsReset = false;
                } else {
                    this.needsReset = true;
                }
                return;
            }
        }

        this.needsReset = false;
        this.indexed = false;
        this.flags = flags;
    }

    SheetAreaCursor(Worksheet sheet, CellArea range, boolean allocateValue, int flags) {
        this(sheet, range.firstRow, (short) range.firstColumn, range.lastRow, (short) range.lastColumn, allocateValue, flags, false);
    }

    SheetAreaCursor(Worksheet sheet, boolean allocateValue, int flags) {
        // Passes -1 for every row and column bound.
        this(sheet, -1, (short) -1, -1, (short) -1, allocateValue, flags, false);
    }

    // Moves to the next sheet entry that has cells in the column range; marks the iterator exhausted when none is left.
    private void advance(boolean initialize) {
        if (!this.cells.moveToNext()) {
            this.exhausted = true;
            return;
        }

        this.currentSheet = this.cells.getSelection();
        this.currentEntry = this.currentSheet.cellIterator(this.firstColumn, this.lastColumn, false);
        if (this.currentEntry != null) {
            if (!initialize) {
                return;
            }

            // With initialize set, a row whose iterator yields no index is treated like a row with
            // no iterator, and the scan goes on to the following rows.
            this.currentIndex = this.currentEntry.nextIndex();
            if (this.currentIndex > -1) {
                if (this.indexed) {
                    this.currentOffset = this.currentSheet.offsetOf(this.currentIndex);
                }

                return;
            }
        }

        while (this.cells.moveToNext()) {
            this.currentSheet = this.cells.getSelection();
            this.currentEntry = this.currentSheet.cellIterator(this.firstColumn, this.lastColumn, false);
            if (this.currentEntry != null) {
                if (initialize) {
                    this.currentIndex = this.currentEntry.nextIndex();
                    if (this.currentIndex <= -1) {
                        continue;
                    }

                    if (this.indexed) {
                        this.currentOffset = this.currentSheet.offsetOf(this.currentIndex);
                    }
                }

                return;
            }
        }

        this.exhausted = true;
    }

    @Override
    public boolean moveNext() {
        if (this.exhausted) {
            return false;
        } else {
            if (this.indexed) {
                // In indexed mode, the iterator is put back to the saved offset and index before
                // advancing, since it may have been moved since the last call.
                this.currentEntry.restore(this.currentOffset, this.currentIndex);
            }

            // Cached value and Cell belong to the previous cell and are dropped on every move; the
            // row model is dropped only when the row changes.
            this.cachedValue = null;
            this.cachedInfo = null;
            this.currentIndex = this.currentEntry.nextIndex();
            if (this.currentIndex > -1) {
                if (this.indexed) {
                    this.currentOffset = this.currentSheet.offsetOf(this.currentIndex);
                }

                return true;
            } else {
                this.cachedStyle = null;
                if (this.needsReset) {
                    this.cells.refresh();
                    // The viewport is rebuilt from the current row number before the next row is
                    // searched for.
                    this.cells.resize(this.currentSheet.getRowNumber(), this.cells.getSelectionCount());
                }

                // advance(true) already fetches the new row's first index, so the cursor stands on
                // that cell when this returns true.
                this.advance(true);
                return !this.exhausted;
            }
        }
    }

    @Override
    public Object getValue() {
        return this.getInfo();
    }

    @Override
    public int getSide() {
        return this.currentSheet.getRowNumber();
    }

    @Override
    public CellValue getOutline() {
        if (this.cachedValue == null) {
            // In reuse mode every read fills the same CellValue, so a value obtained earlier is
            // overwritten by later moves. Otherwise each cell gets a fresh object.
            this.cachedValue = this.reuseValue ? this.currentSheet.readValue(this.currentIndex, this.valueCache, this.flags) : this.currentSheet.readValue(this.currentIndex, new CellValue(), this.flags);
        }

        return this.cachedValue;
    }

    @Override
    public CellSheet getStyle() {
        return this.currentSheet;
    }

    public SheetRow getStyle2() {
        if (this.cachedStyle == null) {
            this.cachedStyle = this.cells.getModel();
        }

        return this.cachedStyle;
    }

    public Cell getInfo() {
        if (this.cachedInfo == null) {
            // The last argument tells the Cell whether its value is the shared cache object, which
            // later moves overwrite.
            this.cachedInfo = new Cell(this.getStyle2(), this.currentIndex, this.getOutline(), this.cachedValue == this.valueCache);
        }

        return this.cachedInfo;
    }
}
