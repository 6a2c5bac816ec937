package app.sheet;

/**
 * A save's read-ahead of the sheets' cells: each sheet's rows are taken as they stand when its
 * writer is made (RowBlockWriter then writes them at once), so the sheet may change while the save
 * goes on.
 */
class CellCache {
    CellBlockSource getCellSource(Sheet sheet) {
        return sheet.getWorksheet() == null ? null : new CellBlockSource(sheet);
    }
}
