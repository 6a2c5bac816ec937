/*
 * Joins two sets of names for one range-cursor contract: each CellRangeCursor (and
 * Transformer/Visibility) method forwards to a named method, which often forwards again, down to a
 * default. The defaults describe a cursor holding nothing: no range (null), one row and one
 * column, no next cell, indices 0. A subclass changes a behaviour by overriding the named method
 * at the end of a chain, and every entry point above it follows. The only state is the active and
 * visible flags, each set and read through its own pair of methods.
 */
package app.sheet;

/**
 * Base of the range cursors (FixedRangeCursor, PlacedObject and its cell walkers). The cursors
 * answer one contract under their own names; this base joins those names to CellRangeCursor's,
 * and each name falls back to the plain answer of a cursor that holds no cells.
 */
abstract class AbstractStyle implements CellRangeCursor {

    /**
     * Starts true so a new cursor reports not empty; isEmpty returns its negation, and setActive
     * is its only writer.
     */
    private boolean active = true;
    /**
     * Read only by isVisible; isVisible2 answers from isPrintable instead.
     */
    private boolean visible = true;

    /**
     * Cells equal to the filler of an area are the gaps the cursors skip: the same value, or a
     * missing value against the blank.
     */
    static boolean equalsCell(Evaluator cell, Evaluator area) {
        // Identity, so two nulls also count as equal.
        if (cell == area) {
            return true;
        }
        // With exactly one null, equal only when the other is NullValue.INSTANCE, e.g.
        // equalsCell(null, NullValue.INSTANCE) is true.
        if (cell == null || area == null) {
            return (cell == null ? area : cell) == NullValue.INSTANCE;
        }
        // Distinct non-null evaluators are unequal here even if their values match, since equals
        // is not called.
        return false;
    }

    /** Whether p names the cursor's range. */
    static boolean sameRange(Evaluator p, Evaluator range) {
        return equalsCell(p, range);
    }

    /** Whether the given area is the cursor's own area. */
    static boolean contains(Evaluator area, Evaluator own) {
        return equalsCell(area, own);
    }

    // The cell at row, column (relative to the cursor's origin).
    public Evaluator getCell(int row, int column) {
        // Row and column are dropped by default, so getCell(3, 4) ends at getRange() and yields
        // null.
        return getRange(row, column);
    }

    public Evaluator getRange(int row, int column) {
        return getRange();
    }

    // Moves to a linear position.
    public boolean seekTo(int offset) {
        // seekTo forwards to isFirst, which is false, so isSelected is false unless a subclass
        // overrides isFirst.
        return isFirst(offset);
    }

    public boolean isFirst(int elementIndex) {
        return false;
    }

    public boolean isInside(Evaluator other) {
        return matches(other);
    }

    public boolean matches(Evaluator p) {
        // With the default null range, matches (and so contains and isInside) is true only for
        // null or NullValue.INSTANCE.
        return sameRange(p, getRange());
    }

    // The cursor of one line of the range.
    public CellRangeCursor getCellAt(int anchor) {
        return at(anchor);
    }

    public CellRangeCursor at(int elementIndex) {
        // Returning this means withOffset and getCellAt give back the same cursor, not a new one.
        return this;
    }

    // Follows the evaluating cell.
    public void onChange(CellEvaluator cell) {
    }

    public boolean moveTo(int row, int column) {
        // The row and column arrive in isOrigin as elementIndex and depth; its false default makes
        // hasCell false.
        return isOrigin(row, column);
    }

    public boolean isOrigin(int elementIndex, int depth) {
        return false;
    }

    public int size() {
        // getWidth, size, getLength and getLimit all end at getCount, 1 by default.
        return getCount();
    }

    public int getCount() {
        return 1;
    }

    public CellRangeCursor getSubRange(int row) {
        return this;
    }

    public CellRangeCursor copy(CellEvaluator cell) {
        return this;
    }

    public int length() {
        // getHeight reaches getRowSpan and getSize reaches getColSpan; both are 1 for a base
        // cursor.
        return getRowSpan();
    }

    public int getRowSpan() {
        return 1;
    }

    public int count() {
        return getColSpan();
    }

    public int getColSpan() {
        return 1;
    }

    // Rewinds the walk.
    public void step() {
        // reset ends at markPending, a no-op here, so a subclass overrides markPending to rewind.
        markPending();
    }

    public void markPending() {
    }

    public boolean getBounds(CellEvaluator cell, int[] bounds) {
        return false;
    }

    // Steps to the next cell; false at the end.
    public boolean next() {
        // hasNext calls next, so in a subclass that overrides consumePending each hasNext call
        // also advances the walk.
        return consumePending();
    }

    public boolean consumePending() {
        return false;
    }

    public boolean getPixelBounds(CellEvaluator cell, int[] bounds) {
        return false;
    }

    // The current cell.
    public Evaluator resolveCell() {
        // getHead runs resolveCell, then getStart, then getRange, giving null unless one of them
        // is overridden.
        return getStart();
    }

    public Evaluator getStart() {
        return getRange();
    }

    public Evaluator getEnd() {
        return getRange();
    }

    public Evaluator getOuter() {
        return getRange();
    }

    public int getRowIndex() {
        return 0;
    }

    public int getColumnIndex() {
        // getStartIndex and getEndIndex end at getLeft and getTop, both 0 by default.
        return getLeft();
    }

    public int getLeft() {
        return 0;
    }

    public int getLinearIndex() {
        return getTop();
    }

    public int getTop() {
        return 0;
    }

    public int getColIndex() {
        return 0;
    }

    public int getRowOffset() {
        return 0;
    }

    public int getColOffset() {
        return 0;
    }

    public int getRowDelta() {
        return 0;
    }

    public int getColDelta() {
        return 0;
    }

    public boolean isSingle() {
        // isMerged ends at isLast, so a base cursor reports true.
        return isLast();
    }

    public boolean isLast() {
        return true;
    }

    public boolean isFirstRow() {
        return true;
    }

    public boolean isFirstColumn() {
        // isFrozen ends at isEmptyRange, true by default.
        return isEmptyRange();
    }

    public boolean isEmptyRange() {
        return true;
    }

    public boolean isExhausted() {
        return false;
    }

    public int getFirstColumn() {
        // getFirstCol passes through getFirstColumn to getRowOffset, and getLastCol through
        // getLastColumn to getColOffset; all are 0 here.
        return getRowOffset();
    }

    public int getLastColumn() {
        return getColOffset();
    }

    public int getLength() {
        return getCount();
    }

    public int getId() {
        return 0;
    }

    public Evaluator getArea() {
        return getRange();
    }

    public boolean isPrintable() {
        return false;
    }

    // CellRangeCursor, on the names above.

    @Override
    public boolean isMerged() {
        return isSingle();
    }

    @Override
    public Evaluator cellAt(int row, int column) {
        return getCell(row, column);
    }

    @Override
    public boolean isSelected(int offset) {
        return seekTo(offset);
    }

    @Override
    public boolean contains(Evaluator other) {
        return isInside(other);
    }

    @Override
    public int getFirstRow() {
        return getRowIndex();
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public CellRangeCursor withOffset(int offset) {
        return getCellAt(offset);
    }

    @Override
    public boolean hasCell(int row, int column) {
        return moveTo(row, column);
    }

    @Override
    public int getLastRow() {
        // getLastRow answers from getColIndex, 0 by default.
        return getColIndex();
    }

    @Override
    public CellRangeCursor withLimit(int row) {
        return getSubRange(row);
    }

    @Override
    public CellRangeCursor withFilter(CellEvaluator cell) {
        return copy(cell);
    }

    @Override
    public int getFirstCol() {
        return getFirstColumn();
    }

    @Override
    public int getLastCol() {
        return getLastColumn();
    }

    @Override
    public void reset() {
        step();
    }

    @Override
    public boolean fillInto(CellEvaluator cell, int[] bounds) {
        return getBounds(cell, bounds);
    }

    @Override
    public boolean isEmpty() {
        // Depends only on the active flag, not on whether the cursor holds cells.
        return !this.active;
    }

    @Override
    public boolean fillFrom(CellEvaluator cell, int[] bounds) {
        return getPixelBounds(cell, bounds);
    }

    @Override
    public Evaluator getRange() {
        return null;
    }

    @Override
    public int getStartIndex() {
        return getColumnIndex();
    }

    @Override
    public int getEndIndex() {
        return getLinearIndex();
    }

    @Override
    public int getSize() {
        return count();
    }

    @Override
    public boolean isComplete() {
        return isExhausted();
    }

    @Override
    public boolean hasNext() {
        return next();
    }

    @Override
    public boolean isValid() {
        return isFirstRow();
    }

    @Override
    public Evaluator getHead() {
        return resolveCell();
    }

    @Override
    public Evaluator getTail() {
        return getEnd();
    }

    @Override
    public boolean isFrozen() {
        return isFirstColumn();
    }

    @Override
    public int getDepth() {
        return getRowIndex();
    }

    @Override
    public int getWidth() {
        return size();
    }

    @Override
    public int getHeight() {
        return length();
    }

    @Override
    public int getOffset() {
        return getRowDelta();
    }

    @Override
    public int getStride() {
        return getColDelta();
    }

    @Override
    public int getLimit() {
        return getLength();
    }

    @Override
    public boolean isSorted() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isVisible2() {
        return isPrintable();
    }

    // Transformer and Visibility.

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Transformer derive(CellEvaluator context) {
        // derive goes through copy, which returns this unless overridden.
        return copy(context);
    }

    @Override
    public CellRangeCursor resolve(CellEvaluator context) {
        // onChange runs before returning, so a subclass that overrides it sees the evaluating cell
        // first.
        onChange(context);
        return this;
    }

    @Override
    public void apply(CellEvaluator context, CellRangeCursor c) {
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void copyFrom(CellEvaluator source) {
        // Like resolve, copyFrom only hands the cell to onChange.
        onChange(source);
    }
}
