/*
 * Wraps one cursor and answers every CellRangeCursor call by forwarding it unchanged to base,
 * except bind, which only replaces the stored evaluator. The constructor sets base and evaluator,
 * and bind may swap the evaluator later. No forwarding method reads the stored evaluator, so the
 * base's results are the wrapper's results until a subclass overrides a method.
 */
package app.sheet;

/**
 * Base of the cursors that wrap one other cursor (base) and work for the evaluator they are bound
 * to.
 */
abstract class CursorBase implements CellRangeCursor {
    /**
     * Every forwarding method dereferences this, so it must be non-null before any of them is
     * called.
     */
    CellRangeCursor base;
    /**
     * Written only by the constructor and bind; none of the forwarding methods below read it.
     */
    CellEvaluator evaluator;

    CursorBase(CellRangeCursor base, CellEvaluator evaluator) {
        this.base = base;
        this.evaluator = evaluator;
    }

    /** Binds the cursor to evaluator; subclasses pass the evaluator on to what they wrap. */
    public void bind(CellEvaluator evaluator) {
        // Only this wrapper's field changes; base keeps whatever evaluator it already had.
        this.evaluator = evaluator;
    }

    /*
     * Everything a wrapper does not answer itself its base answers.
     */

    public boolean isMerged() {
        return base.isMerged();
    }

    public Evaluator cellAt(int var1, int var2) {
        return base.cellAt(var1, var2);
    }

    public boolean isSelected(int var1) {
        return base.isSelected(var1);
    }

    public boolean contains(Evaluator var1) {
        return base.contains(var1);
    }

    public int getFirstRow() {
        return base.getFirstRow();
    }

    /**
     * The active state lives in base, so the wrapper holds no copy that could drift from it.
     */
    public void setActive(boolean var1) {
        base.setActive(var1);
    }

    /**
     * The cursor returned is the base's own, so it is not wrapped by this class.
     */
    public CellRangeCursor withOffset(int var1) {
        return base.withOffset(var1);
    }

    public boolean hasCell(int var1, int var2) {
        return base.hasCell(var1, var2);
    }

    public int getLastRow() {
        return base.getLastRow();
    }

    public CellRangeCursor withLimit(int var1) {
        return base.withLimit(var1);
    }

    /**
     * The caller's evaluator goes to base, not the one stored in this wrapper.
     */
    public CellRangeCursor withFilter(CellEvaluator var1) {
        return base.withFilter(var1);
    }

    public int getFirstCol() {
        return base.getFirstCol();
    }

    public int getLastCol() {
        return base.getLastCol();
    }

    public void reset() {
        base.reset();
    }

    /**
     * Both the evaluator and the array pass straight through; base decides what the array is
     * filled with.
     */
    public boolean fillInto(CellEvaluator var1, int[] var2) {
        return base.fillInto(var1, var2);
    }

    public boolean isEmpty() {
        return base.isEmpty();
    }

    public boolean fillFrom(CellEvaluator var1, int[] var2) {
        return base.fillFrom(var1, var2);
    }

    public Evaluator getRange() {
        return base.getRange();
    }

    public int getStartIndex() {
        return base.getStartIndex();
    }

    public int getEndIndex() {
        return base.getEndIndex();
    }

    public int getSize() {
        return base.getSize();
    }

    public boolean isComplete() {
        return base.isComplete();
    }

    public boolean hasNext() {
        return base.hasNext();
    }

    public boolean isValid() {
        return base.isValid();
    }

    public Evaluator getHead() {
        return base.getHead();
    }

    public Evaluator getTail() {
        return base.getTail();
    }

    public boolean isFrozen() {
        return base.isFrozen();
    }

    public int getDepth() {
        return base.getDepth();
    }

    public int getWidth() {
        return base.getWidth();
    }

    public int getHeight() {
        return base.getHeight();
    }

    public int getOffset() {
        return base.getOffset();
    }

    public int getStride() {
        return base.getStride();
    }

    public int getLimit() {
        return base.getLimit();
    }

    public boolean isSorted() {
        return base.isSorted();
    }

    public boolean isLocked() {
        return base.isLocked();
    }

    public boolean isVisible2() {
        return base.isVisible2();
    }

    public int getType() {
        return base.getType();
    }

    /**
     * The context argument is used, not this.evaluator; resolve and apply below do the same.
     */
    public Transformer derive(CellEvaluator context) {
        return base.derive(context);
    }

    public CellRangeCursor resolve(CellEvaluator context) {
        return base.resolve(context);
    }

    public void apply(CellEvaluator context, CellRangeCursor c) {
        base.apply(context, c);
    }

    /**
     * setVisible and isVisible both reach base, so a value set here reads back through isVisible.
     */
    public void setVisible(boolean visible) {
        base.setVisible(visible);
    }

    public boolean isVisible() {
        return base.isVisible();
    }

    /**
     * Only base copies from the source; this wrapper's own fields stay as they were.
     */
    public void copyFrom(CellEvaluator source) {
        base.copyFrom(source);
    }
}
