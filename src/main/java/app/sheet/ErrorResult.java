package app.sheet;

/**
 * A cursor over rows x columns slots that all hold the area's filler: a line of a range with no
 * cell of its own. Walking it finds nothing; every position answers the filler.
 */
class ErrorResult extends PlacedObject {
    private int rows;
    private int columns;

    ErrorResult(Evaluator area, int id, int rows, int columns) {
        super(id, area, 0, 0, false, false);
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public Evaluator getCell(int row, int column) {
        return this.area;
    }

    @Override
    public boolean seekTo(int offset) {
        return false;
    }

    @Override
    public boolean isInside(Evaluator other) {
        return AbstractStyle.equalsCell(other, this.area);
    }

    @Override
    public boolean moveTo(int row, int column) {
        return false;
    }

    @Override
    public int size() {
        return this.columns;
    }

    @Override
    public int length() {
        return this.rows;
    }

    @Override
    public int count() {
        return this.rows * this.columns;
    }

    @Override
    public boolean next() {
        return false;
    }

    @Override
    public Evaluator resolveCell() {
        return this.area;
    }

    @Override
    public boolean isSingle() {
        return this.rows < 2 && this.columns < 2;
    }

    @Override
    public boolean isFirstRow() {
        return this.rows < 2;
    }

    @Override
    public boolean isFirstColumn() {
        return this.columns < 2;
    }

    @Override
    public boolean isExhausted() {
        return true;
    }

    // No cell: the bounds are -1 like a finished walk.
    @Override
    public int getFirstRow() {
        return -1;
    }

    @Override
    public int getLastRow() {
        return -1;
    }

    @Override
    public int getFirstColumn() {
        return -1;
    }

    @Override
    public int getLastColumn() {
        return -1;
    }
}
