package app.sheet;

/**
 * Turns stored formula token bytes back into formula text, at a sheet or, without one, at the
 * workbook: parse points a token reader at the bytes (the caller may move it on), appendTo writes
 * the text of the tokens the reader then points at.
 */
class FormulaDecoder {
    private final CellEvaluator evaluator;
    private final ParseContext context;
    private ExpressionReader reader;

    FormulaDecoder(Sheet sheet, int mode) {
        this.evaluator = new CellEvaluator(sheet, mode, null);
        this.context = new ParseContext(sheet, mode, false);
    }

    FormulaDecoder(Workbook workbook, int mode) {
        this.evaluator = new CellEvaluator(workbook, mode, null);
        this.context = new ParseContext(workbook, mode);
    }

    ExpressionReader parse(byte[] data, int start, int end) {
        this.reader = this.evaluator.newNode();
        this.reader.init(data, start, end);
        return this.reader;
    }

    void appendTo(StringBuilder sb) {
        if (this.reader == null) {
            return;
        }
        Evaluator root = new RefEvaluator(this.evaluator, this.reader, false).parse();
        root.appendText(sb, this.context);
    }
}
