package app.sheet;

/**
 * The array formula a cell anchors (record 426, after the cell's own record): the formula's area
 * from its cell, a flag word (0), then the formula's token bytes behind their count.
 */
class FormulaRecord extends BinaryRecordBase {
    FormulaRecord(ByteValue formula) throws Exception {
        this(426, formula);
    }

    FormulaRecord(int type, ByteValue formula) throws Exception {
        this.type = type;
        byte[] tokens = formula.data == null ? new byte[0] : formula.data;
        this.data = new byte[16 + 1 + 4 + tokens.length + 4];
        ByteUtil.writeArea(CellArea.create(formula.row, formula.column, formula.row, formula.column), this.data, 0);
        ByteUtil.writeInt(this.data, 17, tokens.length);
        System.arraycopy(tokens, 0, this.data, 21, tokens.length);
    }
}
