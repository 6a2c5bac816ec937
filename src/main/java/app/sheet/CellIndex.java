package app.sheet;

/**
 * Turns the formula text of a cell into the token bytes the cell stores, parsed as the book's
 * formulas are (the xls token form) at the cell's place.
 */
class CellIndex {
    private final Workbook3 book;

    CellIndex(Workbook3 book) {
        this.book = book;
    }

    /**
     * sheetIndex is the formula's sheet (-1: the book's current one); row and column its cell;
     * mode the token form (0 xls, 1 xlsx, see ParseContext); refClass the operand class the
     * result is wanted in (64 value, 32 reference, 96 array). arrayAllowed lets the formula hold
     * array constants, relative keeps its references relative to the cell, r1c1 reads R1C1
     * references. Null when the text does not parse.
     */
    byte[] parseFormula(int sheetIndex, String formula, int row, int column, int mode, int refClass, boolean arrayAllowed, boolean relative, boolean r1c1) {
        ParseContext context = new ParseContext(this.book.getOwner(), mode, false);
        context.init();
        if (sheetIndex > -1) {
            context.sheet = this.book.get(sheetIndex);
        }
        context.row = row;
        context.column = (short) column;
        context.currentRow = row;
        context.currentCol = column;
        context.baseRow = row;
        context.baseCol = column;
        context.refClass = refClass;
        context.arrayAllowed = arrayAllowed;
        context.relative = relative;
        context.r1c1 = r1c1;
        return context.compile(formula);
    }
}
