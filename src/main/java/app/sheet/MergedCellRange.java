/*
 * A cursor over a rows x columns grid that yields exactly one cell. Its only walk state is the
 * visited flag. moveTo and seekTo set that flag by whether the target slot lies after the cell in
 * row order. next consumes the cell once, and step and reset clear the flag so the cell can be
 * yielded again. Every bound and index getter reports that one cell's position. getLastRow and
 * getLastColumn fall back to it when the owner gave -1.
 */
package app.sheet;

/**
 * A cursor over rows x columns slots holding one cell at (cellRow, cellColumn); the other slots
 * hold the area's filler. The walk visits that cell once. lastRow and lastColumn are the bounds
 * the owner reported (-1 when it had none).
 */
class MergedCellRange extends PlacedObject {
    private Evaluator cell;
    private int rows;
    private int columns;
    private int cellRow;
    private int cellColumn;
    private int lastRow;
    private int lastColumn;
    private boolean visited;

    MergedCellRange(Evaluator cell, Evaluator area, int id, int rows, int columns, int cellRow,
            int cellColumn, int lastRow, int lastColumn, boolean locked, boolean printable) {
        super(id, area, cellRow, cellColumn, locked, printable);
        this.cell = cell;
        this.rows = rows;
        this.columns = columns;
        this.cellRow = cellRow;
        this.cellColumn = cellColumn;
        this.lastRow = lastRow;
        this.lastColumn = lastColumn;
    }

    @Override
    public Evaluator getCell(int row, int column) {
        // Any other slot, inside the grid or not, gets the filler evaluator.
        return row == this.cellRow && column == this.cellColumn ? this.cell : this.area;
    }

    @Override
    public boolean seekTo(int offset) {
        // The offset is split in row-major order: with 4 columns, offset 9 is row 2, column 1. A
        // column count of 0 makes this throw ArithmeticException.
        return moveTo(offset / this.columns, offset % this.columns);
    }

    @Override
    public boolean isInside(Evaluator other) {
        return AbstractStyle.equalsCell(other, this.cell);
    }

    // Positions before the cell (in row order) leave it to visit.
    @Override
    public boolean moveTo(int row, int column) {
        // Example with the cell at (1, 2): moveTo(1, 3) marks it visited and returns false, while
        // moveTo(1, 2) or moveTo(0, 5) leaves it to visit and returns true.
        this.visited = row > this.cellRow || row == this.cellRow && column > this.cellColumn;
        return !this.visited;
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
    public void step() {
        this.visited = false;
    }

    @Override
    public void reset() {
        this.visited = false;
    }

    @Override
    public boolean getBounds(CellEvaluator evaluator, int[] bounds) {
        // The evaluator is not read. All four entries are the cell itself, so the reported area is
        // one cell.
        bounds[0] = this.cellRow;
        bounds[1] = this.cellColumn;
        bounds[2] = this.cellRow;
        bounds[3] = this.cellColumn;
        return true;
    }

    @Override
    public boolean next() {
        // Returns true once, then false until step, reset or a moveTo before the cell clears the
        // flag.
        if (this.visited) {
            return false;
        }
        this.visited = true;
        return true;
    }

    @Override
    public boolean getPixelBounds(CellEvaluator evaluator, int[] bounds) {
        // Both ends are the cell's row-major slot. For example, the cell (1, 2) in a grid of 4
        // columns gives 1 * 4 + 2 = 6.
        int index = this.cellRow * this.columns + this.cellColumn;
        bounds[0] = index;
        bounds[1] = index;
        return true;
    }

    @Override
    public Evaluator resolveCell() {
        return this.cell;
    }

    @Override
    public int getRowIndex() {
        return this.cellRow;
    }

    @Override
    public int getColumnIndex() {
        return this.cellColumn;
    }

    @Override
    public int getLinearIndex() {
        return this.cellRow * this.columns + this.cellColumn;
    }

    @Override
    public boolean isSingle() {
        // The test is below 2, so a grid with 0 rows or 0 columns also counts.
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
        // True whatever the visited flag holds.
        return true;
    }

    @Override
    public int getFirstRow() {
        return this.cellRow;
    }

    @Override
    public int getLastRow() {
        // A negative bound means the owner reported none, so the cell's own row is returned.
        return this.lastRow < 0 ? this.cellRow : this.lastRow;
    }

    @Override
    public int getFirstColumn() {
        return this.cellColumn;
    }

    @Override
    public int getLastColumn() {
        return this.lastColumn < 0 ? this.cellColumn : this.lastColumn;
    }
}
