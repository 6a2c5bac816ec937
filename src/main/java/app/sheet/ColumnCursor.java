package app.sheet;

/**
 * A cell cursor down one column of a worksheet, from firstRow to lastRow.
 */
class ColumnCursor extends SheetAreaCursor {

    ColumnCursor(Worksheet sheet, int firstRow, int lastRow, int column, boolean allocateValue, int flags, boolean indexed) {
        super(sheet, firstRow, (short) column, lastRow, (short) column, allocateValue, flags, indexed);
    }
}
