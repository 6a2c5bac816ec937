package app.sheet;

/**
 * Base of CellRangeView, a cursor over the cells of one sheet row read for an evaluator: current
 * is the cell the walk stands on (read with readMode, CellSheet.readCell's mask), currentEvaluator
 * the evaluator made from it on first use. It joins CellRangeView's names to AbstractStyle's, as
 * the one-line ArrayRange (CellIterator) answers them.
 */
abstract class RowRangeBase extends AbstractStyle {

    CellEvaluator evaluator;
    Sheet sheet;
    CellValue current;
    Evaluator currentEvaluator;
    int readMode = 7;

    RowRangeBase(CellEvaluator evaluator, Sheet sheet) {
        this.evaluator = evaluator;
        this.sheet = sheet;
    }

    /** The value of a cell read, a formula calculated first (CountValue.resolve). */
    Evaluator toEvaluator(CellValue cell) {
        return CountValue.resolve(this.sheet, cell, false, this.evaluator);
    }

    Evaluator createEvaluator() {
        return toEvaluator(this.current);
    }

    /** A copy keeps the cell its original stands on and the evaluator made from it. */
    void copyStateFrom(RowRangeBase other) {
        this.current = other.current == null ? null : new CellValue(other.current);
        this.currentEvaluator = other.currentEvaluator;
        this.readMode = other.readMode;
    }

    public abstract Evaluator getEvaluator(int row, int col);

    public abstract boolean moveTo(int col);

    public abstract boolean moveToCell(int row, int col);

    public abstract CellRangeCursor enterRow(int row);

    public abstract CellRangeCursor cellAt(int index);

    public abstract int computeSize();

    public abstract CellRangeCursor toArrayRange(CellEvaluator wb);

    public abstract int getStartRow();

    public abstract int getCurrentOffset();

    public abstract int getCurrentColumn();

    public abstract boolean isTransposed();

    public abstract boolean isSparse();

    public abstract boolean isArray();

    public abstract boolean isSingleRow();

    public abstract int getFirstDataRow();

    public abstract int getLastDataRow();

    public abstract int getFirstDataColumn();

    public abstract int getLastDataColumn();

    public abstract int getMinColumn();

    public abstract int getMaxColumn();

    @Override
    public Evaluator getCell(int row, int column) {
        return getEvaluator(row, column);
    }

    @Override
    public boolean seekTo(int offset) {
        return moveTo(offset);
    }

    @Override
    public boolean moveTo(int row, int column) {
        return moveToCell(row, column);
    }

    @Override
    public CellRangeCursor getCellAt(int anchor) {
        return enterRow(anchor);
    }

    @Override
    public CellRangeCursor getSubRange(int row) {
        return cellAt(row);
    }

    @Override
    public int count() {
        return computeSize();
    }

    /** For an evaluator, the view gives the array of the cells it holds. */
    @Override
    public Transformer derive(CellEvaluator context) {
        return toArrayRange(context);
    }

    @Override
    public int getRowIndex() {
        return getStartRow();
    }

    @Override
    public int getColumnIndex() {
        return getCurrentOffset();
    }

    @Override
    public int getLinearIndex() {
        return getCurrentColumn();
    }

    @Override
    public boolean isFirstRow() {
        return isSingleRow();
    }

    @Override
    public int getFirstRow() {
        return getFirstDataRow();
    }

    @Override
    public int getFirstColumn() {
        return getFirstDataColumn();
    }

    @Override
    public int getLastColumn() {
        return getLastDataColumn();
    }
}
