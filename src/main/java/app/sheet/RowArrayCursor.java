package app.sheet;

/**
 * Cursor over a one-row array constant ({1,2,3}).
 */
class RowArrayCursor extends GridCursor {

    RowArrayCursor(Evaluator[] row) {
        super(new Evaluator[][] {row});
    }
}
