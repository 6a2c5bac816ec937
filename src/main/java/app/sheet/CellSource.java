package app.sheet;

/**
 * Base of the cursors over the cells of one sheet read for an evaluator: value is the cell read,
 * cell the evaluator made from it on first use (createCell).
 */
abstract class CellSource implements CellRangeCursor {
    CellEvaluator evaluator;
    Sheet sheet;
    CellValue value;
    Evaluator cell;

    CellSource(CellEvaluator evaluator, Sheet sheet) {
        this.evaluator = evaluator;
        this.sheet = sheet;
    }

    /** The value of the cell read, a formula calculated first (CountValue.resolve). */
    Evaluator createCell() {
        return CountValue.resolve(this.sheet, this.value, false, this.evaluator);
    }

    /** A copy keeps the cell its original has already made. */
    void copyFrom(CellSource source) {
        this.cell = source.cell;
    }
}
