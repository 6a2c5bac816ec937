package app.sheet;

/**
 * An item of a sheet's drawing, anchored on a block of cells of its sheet. When rows or columns of
 * the sheet are deleted, the items that lie in them go: matches asks about rows (the first deleted
 * row and their count), matchesAll about columns. With overlap set, an item that only reaches into
 * the deleted rows or columns goes too.
 */
class DrawingItem {
    final Worksheet sheet;
    int firstRow;
    int firstColumn;
    int lastRow;
    int lastColumn;

    DrawingItem(Worksheet sheet, int firstRow, int firstColumn, int lastRow, int lastColumn) {
        this.sheet = sheet;
        this.firstRow = firstRow;
        this.firstColumn = firstColumn;
        this.lastRow = lastRow;
        this.lastColumn = lastColumn;
    }

    boolean matches(Worksheet sheet, int row, int count, boolean overlap) {
        return sheet == this.sheet && lies(firstRow, lastRow, row, row + count - 1, overlap);
    }

    boolean matchesAll(Worksheet sheet, int column, int count, boolean overlap) {
        return sheet == this.sheet && lies(firstColumn, lastColumn, column, column + count - 1, overlap);
    }

    private static boolean lies(int first, int last, int from, int to, boolean overlap) {
        return overlap ? first <= to && last >= from : first >= from && last <= to;
    }
}
