package app.sheet;

/**
 * A formula a cell keeps for newer readers (record 427, after the cell's own record): laid out as
 * FormulaRecord.
 */
class FutureFormulaRecord extends FormulaRecord {
    FutureFormulaRecord(ByteValue formula) throws Exception {
        super(427, formula);
    }
}
