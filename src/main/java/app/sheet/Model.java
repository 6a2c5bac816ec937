package app.sheet;

/**
 * One cell of a row as the loaders and the text writer fill it: its formula goes into the sheet's
 * formula store, and replacing the cell gives back what its old string or formula held.
 */
class Model {
    private final SheetRow cursor;
    private final int index;

    Model(SheetRow cursor, int index) {
        this.cursor = cursor;
        this.index = index;
    }

    /**
     * Frees the cell's old content before it is overwritten: a string (type 4) leaves the sheet's
     * string table, a formula (type 5) its slot in the formula store.
     */
    void release() {
        CellSheet row = this.cursor.row;
        Worksheet sheet = this.cursor.workbook;
        switch (row.getCellType(this.index)) {
            case 4:
                sheet.getSheetOptions().recalcEngine.release((Option) row.getCellRef(this.index));
                break;
            case 5:
                sheet.formulaStore.remove(((ByteValue) row.getCellRef(this.index)).index);
                break;
        }
    }

    /**
     * Makes the cell at index (its column in state.format) a formula cell: the tokens go into a
     * new slot of the sheet's formula store, not yet calculated, and the row keeps the formula.
     */
    static void storeFormula(Worksheet sheet, CellSheet row, int index, CellValue state, byte[] tokens) {
        ByteValue formula = new ByteValue(row.getRowIndex(), state.format, tokens);
        formula.index = sheet.formulaStore.add(formula);
        state.type = 5;
        state.value = formula;
        row.putCell(index, state);
    }

    /**
     * The style a new cell of the row takes: the row's format, else its column's; -1 when
     * neither has one.
     */
    static int styleIndexFor(Worksheet sheet, int rowFormat, int column) {
        return rowFormat >= 0 ? rowFormat : sheet.getColumnStyleIndex(column);
    }

    /**
     * The cell's value as text: a string's text, a formula's last result, a number in the general
     * form with the workbook's decimal separator.
     */
    String getDisplayText() {
        CellSheet row = this.cursor.row;
        Worksheet sheet = this.cursor.workbook;
        return CellValue.formatValue(row.getCellType(this.index), row.getCellRef(this.index), true,
                sheet.getSheetOptions().getOwner().getViewSettings());
    }
}
