/*
 * Restores the style table and recalc engine captured at construction whenever the workbook now
 * holds different ones. When the replaced objects report changes, it rewrites the indices stored
 * in cells. The constructor takes the snapshot and sets limits by file version. remap is the entry
 * point, and it decides which of the three private passes run. Each pass walks the sheets from
 * last to first, then every row and every column in that row.
 */
package app.sheet;

class StyleRemapper {

    Workbook context;

    int version;

    int count;

    int maxRow;

    int maxSize;

    short maxColumn;

    boolean[] changedCols;

    boolean[] changedRows;

    /**
     * The recalc engine captured at construction. The cast throws ClassCastException if the engine
     * is of another type.
     */
    private RefCountedPool sharedTable;

    /**
     * The cell table captured at construction, cast in the same way. remap compares the current
     * table against this by reference.
     */
    private HwWorkbook cachedBlock;

    StyleRemapper(Workbook contex, int version) {
        this.context = contex;
        this.version = version;
        Workbook3 book = contex.getSheets();
        // The sheet count is taken once, so the passes visit only the sheets that existed at
        // construction.
        this.count = book.getCount();
        this.sharedTable = (RefCountedPool)book.recalcEngine;
        this.cachedBlock = (HwWorkbook)book.getCellTable();
        // Version 5 gets 65535 rows, 255 columns and a size of 32767. Every other version gets
        // 1048575, 16383 and Integer.MAX_VALUE.
        if (version == 5) {
            this.maxRow = 65535;
            this.maxColumn = 255;
            this.maxSize = 32767;
        } else {
            this.maxRow = 1048575;
            this.maxColumn = 16383;
            this.maxSize = Integer.MAX_VALUE;
        }
    }

    private void remapIndices(int[] mapping) {
        Workbook3 book = this.context.getSheets();
        int i = this.count - 1;
        while (i > -1) {
            AbstractTableGroup table = book.get(i).getWorksheet().getRowStore();
            IntIterator rit = table.getFullRange();
            int row;
            while ((row = rit.next()) >= 0) {
                CellSheet targetRow = table.getRow(row);
                int rowIndex = targetRow.getRowIndex();
                // The same mapping array translates both the row's index value and each column
                // value. Every value must therefore be below mapping.length. With mapping[3] = 1,
                // a row holding 3 is set to 1. Entries that map to themselves are left untouched.
                if (rowIndex != mapping[rowIndex]) {
                    targetRow.setRowIndex(mapping[rowIndex]);
                }
                // Rows with no cells skip the column scan.
                if (targetRow.getCount() > 0) {
                    IntIterator clit = targetRow.getColumnRange();
                    int column;
                    while ((column = clit.next()) >= 0) {
                        int columnIndex = targetRow.getColumnAt(column);
                        if (columnIndex != mapping[columnIndex]) {
                            targetRow.setColumnAt(column, mapping[columnIndex]);
                        }
                    }
                }
            }
            i--;
        }
    }

    private void countIndexUses(int[] counts) {
        Workbook3 book = this.context.getSheets();
        CellValue vp = new CellValue();
        int i = this.count - 1;
        while (i > -1) {
            AbstractTableGroup table = book.get(i).getWorksheet().getRowStore();
            IntIterator rit = table.getFullRange();
            int row;
            while ((row = rit.next()) >= 0) {
                CellSheet targetRow = table.getRow(row);
                if (targetRow.getCount() > 0) {
                    IntIterator clit = targetRow.getColumnRange();
                    int column;
                    while ((column = clit.next()) >= 0) {
                        // Only cells of type 4 carry a style index that is counted.
                        if (targetRow.getType(column) == 4) {
                            int styleIndex = targetRow.getIndex(column);
                            // A negative index is reset with a fresh, empty CellValue and is left
                            // out of the counts.
                            if (styleIndex < 0) {
                                targetRow.resetCell(column, vp);
                                continue;
                            }
                            // The counts array is sized from the replaced engine's count, so every
                            // index found must be below that size.
                            counts[styleIndex] = counts[styleIndex] + 1;
                        }
                    }
                }
            }
            i--;
        }
    }

    private void applyIndexUpdates(int[] mapping) {
        Workbook3 book = this.context.getSheets();
        int i = this.count - 1;
        while (i > -1) {
            AbstractTableGroup table = book.get(i).getWorksheet().getRowStore();
            IntIterator rit = table.getFullRange();
            int row;
            while ((row = rit.next()) >= 0) {
                CellSheet targetRow = table.getRow(row);
                if (targetRow.getCount() > 0) {
                    IntIterator clit = targetRow.getColumnRange();
                    int column;
                    while ((column = clit.next()) >= 0) {
                        if (targetRow.getType(column) == 4) {
                            int styleIndex = targetRow.getIndex(column);
                            if (styleIndex != mapping[styleIndex])
                                targetRow.setIndexAt(column, mapping[styleIndex]);
                        }
                    }
                }
            }
            i--;
        }
    }

    void remap() {
        Workbook3 book = this.context.getSheets();
        boolean rowsChanged = false;
        boolean tableChanged = false;
        // This is a reference comparison with the captured table, not a content check.
        if (book.getCellTable() != this.cachedBlock) {
            SheetStyles sb = book.getCellTable();
            if (sb instanceof StyleTableAdapter) {
                // The table counts as changed only when the replacing table is a StyleTableAdapter
                // with nextIndex above -1, and the cached block's countAt for that index and 2 is
                // positive.
                int index = ((StyleTableAdapter)sb).nextIndex();
                if (index > -1 && this.cachedBlock.countAt(index, 2) > 0)
                    tableChanged = true;
            }
            // The captured table is restored whether or not a change was detected.
            book.setCellTable(this.cachedBlock);
        }
        RangeListener st = book.recalcEngine;
        if (st != this.sharedTable) {
            // This is true only when the replacing engine is a DirtyTracker that reports dirty.
            // Any other type leaves it false, although the captured engine is still put back.
            if (st instanceof DirtyTracker)
                rowsChanged = ((DirtyTracker)st).isDirty();
            book.setRecalcEngine(this.sharedTable);
        }
        // Both snapshots are already restored at this point, so returning early leaves the
        // workbook consistent with them.
        if (!tableChanged && !rowsChanged)
            return;
        if (tableChanged) {
            int[] mapping = this.cachedBlock.getRemap();
            // A null remap from the table skips the cell pass.
            if (mapping != null)
                remapIndices(mapping);
        }
        if (rowsChanged) {
            // st is still the replaced engine, and it always differs from sharedTable here. Its
            // count sizes both arrays.
            int size = st.count();
            int[] counts = new int[size];
            countIndexUses(counts);
            int[] mapping = new int[size];
            // sharedTable.remap fills mapping from the use counts. Cell indices are rewritten only
            // when it reports a positive size.
            int newSize = this.sharedTable.remap(counts, mapping, st);
            if (newSize > 0)
                applyIndexUpdates(mapping);
        }
    }
}
