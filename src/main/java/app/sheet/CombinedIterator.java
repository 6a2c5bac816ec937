package app.sheet;

/**
 * The merge of one line's cursors (MergedCursor.withOffset/withLimit): a MergedCursor over the
 * grid of the first cursor, its cursors put in MergedCursor's order, those matched by cell
 * first, then those that repeat one row for every row (hasNext, matched by column), then those
 * that repeat one column for every column (isValid, matched by row).
 */
class CombinedIterator extends MergedCursor {
    CombinedIterator(CellRangeCursor[] blocks, Activatable scope, CellEvaluator evaluator) {
        super(ordered(blocks), scope, evaluator, blocks[0].getLastRow(), blocks[0].getFirstCol(),
                count(blocks, 0), count(blocks, 0) + count(blocks, 1));
    }

    /** 0 for a cursor matched by cell, 1 by column, 2 by row. */
    private static int kind(CellRangeCursor block) {
        return block.hasNext() ? 1 : block.isValid() ? 2 : 0;
    }

    private static int count(CellRangeCursor[] blocks, int kind) {
        int n = 0;
        for (CellRangeCursor block : blocks) {
            if (kind(block) == kind) {
                n++;
            }
        }
        return n;
    }

    private static CellRangeCursor[] ordered(CellRangeCursor[] blocks) {
        CellRangeCursor[] result = new CellRangeCursor[blocks.length];
        int n = 0;
        for (int kind = 0; kind < 3; kind++) {
            for (CellRangeCursor block : blocks) {
                if (kind(block) == kind) {
                    result[n++] = block;
                }
            }
        }
        return result;
    }
}
