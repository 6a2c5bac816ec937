package app.sheet;

/**
 * The slots of a merge of cursors (MergedCursor.copyWith): its cells within the bounds its
 * cursors reach, minRow..maxRow by minColumn..maxColumn of a rowCount by columnCount grid, for the
 * evaluator the merge was made under. The fill is the merge's value for an empty cell.
 */
class RangeBounds extends GridSlotCursor {
    RangeBounds(CellRangeCursor iterator, CellEvaluator context, int minRow, int minColumn, int maxRow,
            int maxColumn, int rowCount, int columnCount) {
        super(iterator, null, minRow, minColumn, maxRow, maxColumn, rowCount, columnCount);
    }
}
