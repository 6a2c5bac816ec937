/*
 * Turns formula text into encoded byte records. The leading '=' is dropped, FormulaTextScanner
 * parses the rest into a TagNode tree, and TagTreeEncoder encodes that tree for a given sheet, row
 * and column. Every helper is built over the one workbook passed to the constructor. Any failure
 * during parse or encode is rethrown as a CellShiftException with code 5 that quotes the formula.
 * readCellRef and matchesType read record fields whose byte offsets depend on the owner's isBiff8
 * flag.
 */
package app.sheet;

class FormulaEvaluator
{
    private Workbook3 formulaParser;
    private FormulaTextScanner textParser;
    TagTreeEncoder evaluator;
    private StateHolder refResolver;
    private ArrayEvaluator arrayEvaluator;

    FormulaEvaluator(Workbook3 workbook)
    {
        this.formulaParser = workbook;
        this.textParser = new FormulaTextScanner(this.formulaParser);
        this.evaluator = new TagTreeEncoder(this.formulaParser);
        this.refResolver = new StateHolder(this.formulaParser);
        this.arrayEvaluator = new ArrayEvaluator(this.formulaParser);
    }

    TagNode parseFormula(String formula)
    {
        // An empty string throws StringIndexOutOfBoundsException from charAt, which both evaluate
        // methods rewrap.
        int start = formula.charAt(0) == '=' ? 1 : 0;
        return this.textParser.parse(formula, start);
    }

    TagTreeEncoder getEvaluator()
    {
        return this.evaluator;
    }

    /**
     * Results are written to element 0 of each one-element out array.
     */
    void readCellRef(byte[] record, int[] rowOut, int[] columnOut)
    {
        if (this.formulaParser.getOwner().isBiff8())
        {
            rowOut[0] = ByteCodec.readInt(record, 5);
            columnOut[0] = RefCodec.readColumn(record, 9);
        }
        else
        {
            rowOut[0] = ByteCodec.readUnsignedShort(record, 3) & 65535;
            columnOut[0] = record[5] & 255;
        }
    }

    boolean matchesType(byte type, byte[] record)
    {
        return this.formulaParser.getOwner().isBiff8() ? ByteCodec.readInt(record, 0) == 7 && record[4] == type : record[0] == 5 && record[2] == type;
    }

    byte[] evaluateCell(int sheetIndex, int row, int column, String formula, byte flags)
    {
        try
        {
            TagNode token = this.parseFormula(formula);
            // Masking turns a negative byte flag into 0..255, e.g. (byte)-128 becomes 128; mode is
            // fixed at 64 and extra at 0.
            return this.evaluator.encodeRecord(token, this.formulaParser, sheetIndex, row, column, flags & 255, 64, 0, true);
        }
        catch (Exception e)
        {
            throw new CellShiftException(5, "Error in Cell: " + CellRefParser.toAddress(row, column) + "-" + e.getMessage() + "\"" + formula + "\".");
        }
    }

    byte[] evaluateFormula(int sheetIndex, String formula, int row, int column, int extra, int mode, boolean firstPacked, boolean finalOption, boolean secondPacked)
    {
        try
        {
            TagNode token = this.parseFormula(formula);
            // Note the flag order: firstPacked, then secondPacked, then false, unlike the
            // parameter order.
            return this.evaluator.encodeRecord(token, this.formulaParser, sheetIndex, row, column, TagTreeEncoder.packFlags(firstPacked, secondPacked, false), mode, extra, finalOption);
        }
        catch (Exception e)
        {
            throw new CellShiftException(5, e.getMessage() + "\"" + formula + "\".");
        }
    }
}
