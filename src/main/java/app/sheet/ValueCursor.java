package app.sheet;

/**
 * A cursor over a window of value slots, one row (or run) at a time: positioned with rewind,
 * advance and next, it reads and stores the slot under it and hands out cursors over sub-runs.
 * TileCursor walks a grid of slots; cursorAt gives a cursor over one row of it.
 */
interface ValueCursor {
    void rewind();

    boolean advance(int index);

    boolean advanceBy(int count, int offset);

    void store(Evaluator val);

    ValueCursor cursorAt(int offset);

    void skip(int n, int key);

    void onEvent(CellEvaluator cx);

    boolean next();

    ValueCursor seekTo(int n);

    ValueCursor withOwner(CellRangeCursor cx);

    Evaluator current();

    int position();

    void fillTo(int n);

    Evaluator getAt(int row, int col);

    int type();

    void putAt(int row, int col, Evaluator val);

    int count();

    CellRangeCursor buildRun(CellEvaluator ctx, int type);

    void fillRemaining();
}
