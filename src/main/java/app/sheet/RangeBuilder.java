package app.sheet;

/**
 * Builds the range that one column of a grid of row arrays holds, once every slot of its window
 * is written (TileCursor.buildRun): the whole window the fill gives a one-value result, a single
 * other cell a merged range, several an array range from the first to the last non-fill cell.
 * Missing rows and cells read as the fill.
 */
final class RangeBuilder {
    private RangeBuilder() {
    }

    static CellRangeCursor build(int type, Evaluator[][] grid, int colCount, Evaluator fill, int rowBase,
            int colBase, int rowCount, int colSpan, int lastRow, int lastCol, boolean trackRows,
            boolean trackCols) {
        int start = Math.max(0, rowBase);
        int end = Math.min(grid.length, rowBase + rowCount);
        if (colBase < 0 || colBase >= colCount) {
            end = start;
        }
        int first = -1;
        int last = -1;
        for (int i = start; i < end; i++) {
            Evaluator v = cell(grid, i, colBase);
            if (v != null && v != fill) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        if (first < 0) {
            return new ErrorResult(fill, type, rowCount, colSpan);
        }
        if (first == last) {
            return new MergedCellRange(cell(grid, first, colBase), fill, type, rowCount, colSpan,
                    first - rowBase, 0, lastRow, lastCol, trackRows, trackCols);
        }
        Evaluator[] values = new Evaluator[last - first + 1];
        for (int i = first; i <= last; i++) {
            Evaluator v = cell(grid, i, colBase);
            values[i - first] = v == null ? fill : v;
        }
        return new ArrayRange(values, true, rowBase - first, rowCount, type, fill, lastRow, trackRows);
    }

    private static Evaluator cell(Evaluator[][] grid, int row, int column) {
        Evaluator[] cells = grid[row];
        return cells == null || cells[column] == null ? null : cells[column];
    }
}
