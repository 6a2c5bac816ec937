package app.sheet;

/**
 * The cursor SpanCursor wraps and is: it walks the entries of a range row by row. advance places
 * it on the first entry at or after a cell and next on the following one, each false when none is
 * left; getStartIndex/getEndIndex are the row and column of that entry and getLeft its value.
 * getHead and getTail are the range's first and last values; getMinCol and getFirstCol tell where
 * its free cells begin, -1 when it has none.
 */
interface ColumnWalkCursor {
    boolean advance(int row, int col);

    ColumnWalkCursor copy(CellEvaluator filter);

    boolean next();

    Evaluator getLeft();

    Evaluator getHead();

    Evaluator getTail();

    boolean isEmpty();

    int getMinRow();

    int getMaxRow();

    int getMinCol();

    int getMaxCol();

    int getFirstCol();

    int getLastIndex();

    int getStartIndex();

    int getEndIndex();
}
