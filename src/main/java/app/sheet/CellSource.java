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

    /*
     * The rest of the cursor, as AbstractStyle answers it for a cursor over one value: the value is
     * its one cell (head and tail alike), it has no range of its own, no bounds and no order.
     */
    private boolean active = true;
    private boolean visible = true;

    public boolean isMerged() {
        return true;
    }

    public boolean contains(Evaluator other) {
        return other != null && other == cellAt(0, 0);
    }

    public int getFirstRow() {
        return value != null && value.type != 0 ? 0 : -1;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean fillInto(CellEvaluator cell, int[] bounds) {
        return false;
    }

    public boolean fillFrom(CellEvaluator cell, int[] bounds) {
        return false;
    }

    public Evaluator getRange() {
        return null;
    }

    public Evaluator getHead() {
        return cellAt(0, 0);
    }

    public Evaluator getTail() {
        return cellAt(0, 0);
    }

    public int getStride() {
        return value != null && value.type != 0 ? 0 : -1;
    }

    public int getLimit() {
        return 1;
    }

    public boolean isSorted() {
        return false;
    }

    public boolean isLocked() {
        return false;
    }

    public boolean isVisible2() {
        return this.visible;
    }

    public int getType() {
        return 0;
    }

    public Transformer derive(CellEvaluator context) {
        return this;
    }

    public CellRangeCursor resolve(CellEvaluator context) {
        return this;
    }

    public void apply(CellEvaluator context, CellRangeCursor c) {
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void copyFrom(CellEvaluator source) {
    }
}
