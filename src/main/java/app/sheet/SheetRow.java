/*
 * Wraps one row record of a worksheet, a CellSheet, and exposes its cells and row-level
 * attributes. Formatted, hidden, locked and marked flags and a byte value live in word 0. Each one
 * is changed by reading the word, setting the value through RecordFlags and writing the word back.
 * Record 5 holds a size with a zero-size flag, and heights are read and written in twentieths.
 * Cell lookups go through an accessor chosen at construction. Value edits finalize pending edits
 * first, then clear the accessor and worksheet caches. Removal sets the position to -1, which
 * checkNotRemoved turns into an exception.
 */
package app.sheet;

import java.util.Iterator;

public class SheetRow implements Iterable<Cell> {
    Worksheet workbook;
    CellListener listener;
    CellSheet row;
    CellAccessor accessor;

    SheetRow(Worksheet workbook, CellListener listener, CellSheet row, boolean boundedCache) {
        this.workbook = workbook;
        this.listener = listener;
        this.row = row;
        // Calculation-enabled worksheets get an EmptyRowSet; the rest get a cache bounded at 5
        // entries or an unbounded RowCache.
        this.accessor = workbook.isAllowCalc()
                ? new EmptyRowSet(this)
                : boundedCache ? new BoundedRowCache(5, this) : new RowCache(this);
    }

    static void setRecordFlag(CellSheet cellSheet, boolean flag) {
        // The read-modify-write keeps the other bits of word 0 intact.
        var flags = RecordFlags.setFormatted(cellSheet.readWord(0), flag);
        cellSheet.writeWord(0, flags);
    }

    static boolean isRecordPresent(CellSheet cellSheet) {
        return hasValue(cellSheet);
    }

    static int readIndex(CellSheet cellSheet) {
        // Unformatted rows report -1 rather than their stored index.
        return hasValue(cellSheet) ? cellSheet.getFormatIndex() : -1;
    }

    static double readHeight(CellSheet cellSheet) {
        // sizes are stored in twentieths
        RecordFlags flags = cellSheet.readRecord(new RecordFlags(), 5);
        // A stored size of 300 reads as 15.0, and the zero-size flag wins over any stored size.
        return flags.isZeroSize() ? 0.0 : ((double) flags.size / 20.0);
    }

    static double readHeightAt(AbstractTableGroup tableGroup, int rowIndex) {
        return (double) tableGroup.getRowCount(rowIndex) / 20.0;
    }

    static void writeHeight(Worksheet workbook, CellSheet row, double height) {
        RecordFlags flags = row.readRecord(new RecordFlags(), 5);
        // Non-positive heights set the zero-size flag with size 0. Others are rounded to
        // twentieths, so 12.78 becomes 255.6 + 0.5 and is stored as 256. The default flag is
        // cleared either way.
        if (height <= 0.0) {
            flags.setZeroSize(true);
            flags.size = 0;
        } else {
            flags.setZeroSize(false);
            flags.size = (short) (height * 20.0 + 0.5);
        }
        flags.setDefault(false);
        row.writeRecord(flags, 5);
    }

    static void setIndex(CellSheet cellSheet, int rowIndex) {
        // -1 falls back to format index 15 without marking the row as formatted
        if (rowIndex == -1) {
            cellSheet.setFormatIndex(15);
        } else {
            cellSheet.setFormatIndex(rowIndex);
            setRecordFlag(cellSheet, true);
        }
    }

    static void setHidden(CellSheet cellSheet, boolean flag) {
        var flags = RecordFlags.setHidden(cellSheet.readWord(0), flag);
        cellSheet.writeWord(0, flags);
    }

    static boolean isHiddenIn(CellSheet cellSheet) {
        return RecordFlags.isHidden(cellSheet.readWord(0));
    }

    static int readWidth(AbstractTableGroup tableGroup, int rowIndex) {
        RecordFlags flags = tableGroup.readRow(rowIndex, new RecordFlags(), 5);
        // Returns the raw stored size, or 0 when the zero-size flag is set.
        return flags.isZeroSize() ? 0 : flags.size;
    }

    static WorkbookCellStyle resolveFormat(Worksheet workbook, CellSheet row) {
        boolean hasValue = hasValue(row);
        Workbook3 workbook3 = workbook.getWorkbook().getBook();
        // Unformatted rows fall back to the book's getHiddenSheet style; formatted ones look up
        // their format index in the cell table.
        return !hasValue ? workbook3.getHiddenSheet() : workbook3.getCellTable().getStyle(row.getFormatIndex());
    }

    static void setWidth(CellSheet cellSheet, int width) {
        // Only positive widths are stored, and storing one clears zero-size; zero or less sets the
        // hidden flag and leaves the size untouched.
        if (width > 0) {
            RecordFlags flags = cellSheet.readRecord(new RecordFlags(), 5);
            flags.setZeroSize(false);
            flags.size = (short) width;
            cellSheet.writeRecord(flags, 5);
        } else {
            setHidden(cellSheet, true);
        }
    }

    static void applyLocked(CellSheet cellSheet, boolean flag) {
        var flags = RecordFlags.setLocked(cellSheet.readWord(0), flag);
        cellSheet.writeWord(0, flags);
    }

    static boolean hasValue(CellSheet cellSheet) {
        return RecordFlags.isFormatted(cellSheet.readWord(0));
    }

    int valueAt(int rowIndex) {
        return row.indexOf(rowIndex);
    }

    int getRowIndex() {
        return readIndex(row);
    }

    void setRowIndex(int index) {
        setIndex(row, index);
    }

    public boolean sameRow(SheetRow sheetContext) {
        // Rows match when they are the same object, or share the worksheet and either the record
        // or its row number.
        return sheetContext == this || (workbook == sheetContext.workbook
                && (row == sheetContext.row || row.getRowNumber() == sheetContext.row.getRowNumber()));
    }

    void setColumnWidth(int width) {
        // Masking keeps the low 16 bits, so -1 arrives as 65535 and is stored, while 65536 arrives
        // as 0 and hides the row.
        int columnWidth = width & 0xFFFF;
        setWidth(row, columnWidth);
    }

    boolean isValuePresent() {
        return RecordFlags.isFormatted(row.readWord(0));
    }

    public Cell getCellChecked(int index) {
        checkNotRemoved();
        return getOrCreateCell(index, false, true);
    }

    public Cell getCellAt(int index) {
        checkNotRemoved();
        // The index is resolved through the row record before the accessor lookup.
        return getCellByIndex(row.resolveIndex(index));
    }

    public Cell getCellCreate(int columnIndex) {
        return getOrCreateCell(columnIndex, true, false);
    }

    public byte getByteValue() {
        return readByte();
    }

    public double getHeight() {
        return readHeight(row);
    }

    public int getRowNumber() {
        return row.getRowNumber();
    }

    byte readByte() {
        return (byte) RecordFlags.getByteValue(row.readWord(0));
    }

    WorkbookCellStyle getFormat() {
        return resolveFormat(workbook, row);
    }

    public boolean isEmpty() {
        checkNotRemoved();
        // A row counts as empty when it has no entries or none of its entries has text; the loop
        // stops at the first negative index from the iterator.
        if (row.size() == 0) {
            return true;
        }
        TextPresenceCheck check = new TextPresenceCheck();
        IntIterator iterator = row.cellIterator();
        while (true) {
            int index = iterator.nextIndex();
            if (index < 0) {
                return true;
            }
            if (check.hasText(row, index)) {
                return false;
            }
        }
    }

    public boolean isHidden() {
        return RecordFlags.isHidden(row.readWord(0));
    }

    boolean isPresent() {
        return isRecordPresent(row);
    }

    Sheet getModel() {
        return workbook.getWorkbook();
    }

    int getLastCellIndex() {
        // Returns 0 with no cells, otherwise the column of the entry that seek(-1, true) lands on.
        return getCellCount() == 0 ? 0 : row.columnAt(row.seek(-1, true));
    }

    public void setHeight(double height) {
        writeHeight(workbook, row, height);
    }

    public void setLockedFlag(boolean flag) {
        var flags = RecordFlags.setLocked(row.readWord(0), flag);
        row.writeWord(0, flags);
    }

    public void setHiddenFlag(boolean flag) {
        var flags = RecordFlags.setHidden(row.readWord(0), flag);
        row.writeWord(0, flags);
    }

    int getCellCount() {
        return row.size();
    }

    Cell getCellByIndex(int index) {
        return accessor.getCell(index);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof SheetRow && sameRow((SheetRow) obj);
    }

    @Override
    public int hashCode() {
        // The hash is built from worksheet identity and row number, which rows equal under sameRow
        // always share, so equals and hashCode agree.
        return 31 * System.identityHashCode(workbook) + row.getRowNumber();
    }

    Cell getOrCreateCell(int index, boolean flag, boolean applyStyle) {
        return accessor.getOrCreateCell(index, flag, applyStyle);
    }

    Cell createCell(CellListener cellListener, int columnIndex, int rowIndex, boolean fireEvent, boolean applyStyle) {
        // The third argument is always false here, and the listener hears of the cell only when
        // fireEvent is set.
        Cell cell = accessor.createCell(columnIndex, rowIndex, false, applyStyle);
        if (fireEvent) {
            cellListener.onCellCreated(cell, this);
        }
        return cell;
    }

    Cell getCellIfNeeded(CellListener listener, int index, boolean create, boolean fireEvent, boolean applyStyle) {
        Cell cell = getOrCreateCell(index, create, applyStyle);
        // The listener is told only for a non-null cell whose value index is -1.
        if (fireEvent && cell != null && cell.value.index == -1) {
            listener.onCellCreated(cell, this);
        }
        return cell;
    }

    void setByte(byte value) {
        // Masking stores the byte unsigned, so (byte) -1 is written as 255.
        var flags = RecordFlags.setByteValue(row.readWord(0), value & 0xFF);
        row.writeWord(0, flags);
    }

    @Override
    public Iterator<Cell> iterator() {
        checkNotRemoved();
        return new RowCellIterator(this);
    }

    void setIndexedValue(int rowIndex, int columnIndex) {
        // The resolved index becomes writeValue's first argument and columnIndex its second.
        writeValue(row.resolveIndex(rowIndex), columnIndex);
    }

    void copyFrom(SheetRow sheetContext) {
        RecordFlags dest = new RecordFlags();
        // readRecord may fill dest or return another object; in the second case its contents are
        // copied into dest so the write below uses one record.
        RecordFlags flags = sheetContext.row.readRecord(dest, 15);
        if (flags != dest) {
            dest.copyFrom(flags);
        }

        // A formatted source row from another book has its style imported to get an index valid in
        // this book; otherwise the source's raw format index is reused.
        dest.formatIndex = sheetContext.isPresent() && getModel().getBook() != sheetContext.getModel().getBook()
                ? getModel().getBook().importStyle(sheetContext.getFormat())
                : sheetContext.row.getFormatIndex();
        row.writeRecord(dest, 13);
    }

    void setFlagBit(boolean flag) {
        var flags = RecordFlags.setMarked(row.readWord(0), flag);
        row.writeWord(0, flags);
    }

    void checkNotRemoved() {
        if (row.getPosition() < 0) {
            // Removed rows carry position -1, set by removeRow, and code 7 identifies this
            // failure.
            throw new CellShiftException(7, "Row has been removed: " + row.getRowNumber());
        }
    }

    void writeValue(int columnIndex, int rowIndex) {
        // Pending edits are finalized before the change and both caches are cleared after it, so
        // later reads do not return stale cells.
        getModel().getBook().getOwner().finalizeEdits();
        row.setValue(columnIndex, rowIndex);
        accessor.clear();
        workbook.resetCache();
    }

    void setBitFlag(boolean flag) {
        var flags = RecordFlags.setFormatted(row.readWord(0), flag);
        row.writeWord(0, flags);
    }

    Cell getCellSafe(int columnIndex) {
        return getOrCreateCell(columnIndex, false, true);
    }

    void removeRow() {
        // Caches are cleared before the position is set to -1, after which methods that call
        // checkNotRemoved throw.
        getModel().getBook().getOwner().finalizeEdits();
        workbook.resetCache();
        accessor.clear();
        row.setPosition(-1);
    }

    // Position of the column's cell in the row record, -1 when the row has none.
    int indexOf(int column) {
        return row.indexOf(column);
    }
}
