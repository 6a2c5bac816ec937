package app.sheet;

/**
 * The cursor CellRangeIterator wraps and is: it walks the entries of a range row by row.
 * moveTo places it on the first entry at or after a cell and next on the following one, each
 * false when none is left; getStartIndex/getEndIndex are the row and column of that entry and
 * getStart its value. getFirst and getLast are the range's first and last values, getRow and
 * getCol its first free row and first free cell (flat, row by row), -1 when it has none.
 */
interface RowWalkCursor {
    boolean moveTo(int row, int col);

    RowWalkCursor copyWith(CellEvaluator cev);

    boolean next();

    Evaluator getStart();

    Evaluator getFirst();

    Evaluator getLast();

    boolean isEmpty();

    int getRow();

    int getCol();

    int getStartIndex();

    int getEndIndex();

    int getMaxRow();

    int getMinCol();

    int getMaxCol();

    int getLastIndex();
}
