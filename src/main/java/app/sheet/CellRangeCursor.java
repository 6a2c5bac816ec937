/*
 * Declares a cursor over a block of cells that extends Transformer: row and column bounds, index
 * and size queries, per-cell lookups by two ints, state flags, and fill operations that take a
 * CellEvaluator and an int array.
 */
package app.sheet;

interface CellRangeCursor extends Transformer {
    boolean isMerged();

    Evaluator cellAt(int var1, int var2);

    boolean isSelected(int var1);

    boolean contains(Evaluator var1);

    int getFirstRow();

    void setActive(boolean var1);

    /**
     * withOffset, withLimit and withFilter each return a CellRangeCursor, so calls can be chained.
     */
    CellRangeCursor withOffset(int var1);

    boolean hasCell(int var1, int var2);

    int getLastRow();

    CellRangeCursor withLimit(int var1);

    CellRangeCursor withFilter(CellEvaluator var1);

    int getFirstCol();

    int getLastCol();

    void reset();

    boolean fillInto(CellEvaluator var1, int[] var2);

    boolean isEmpty();

    boolean fillFrom(CellEvaluator var1, int[] var2);

    Evaluator getRange();

    int getStartIndex();

    int getEndIndex();

    int getSize();

    boolean isComplete();

    boolean hasNext();

    boolean isValid();

    Evaluator getHead();

    Evaluator getTail();

    boolean isFrozen();

    int getDepth();

    int getWidth();

    int getHeight();

    int getOffset();

    int getStride();

    int getLimit();

    boolean isSorted();

    boolean isLocked();

    boolean isVisible2();
}
