package app.sheet;

/**
 * Base of the cursors that wrap one other cursor (base) and work for the evaluator they are bound
 * to.
 */
abstract class CursorBase implements CellRangeCursor {
    CellRangeCursor base;
    CellEvaluator evaluator;

    CursorBase(CellRangeCursor base, CellEvaluator evaluator) {
        this.base = base;
        this.evaluator = evaluator;
    }

    /** Binds the cursor to evaluator; subclasses pass the evaluator on to what they wrap. */
    public void bind(CellEvaluator evaluator) {
        this.evaluator = evaluator;
    }
}
