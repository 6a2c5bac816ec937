package app.sheet;

/**
 * Range helpers of conditional formatting: scan feeds every cell of a range to an aggregate (the
 * minimum and maximum trackers that colour scales and data bars measure their ranges with).
 */
final class BrushUtils {
    private BrushUtils() {
    }

    /**
     * Feeds the value of each cell of the range (getLastRow rows of getFirstCol cells, as
     * MergedCursor names them), row by row, to the aggregate
     * (ReferenceResolver.filter, with fromReference); empty cells count as blank values. With
     * stopAtError the first error the aggregate gives ends the scan and is returned; otherwise,
     * and when none comes, the result is null.
     */
    static Evaluator scan(CellRangeCursor range, ReferenceResolver aggregate, CellEvaluator evaluator,
            boolean fromReference, boolean stopAtError) {
        for (int row = 0; row < range.getLastRow(); row++) {
            for (int col = 0; col < range.getFirstCol(); col++) {
                Evaluator cell = range.cellAt(row, col);
                Evaluator end = aggregate.filter(cell == null ? NullValue.INSTANCE : cell, evaluator, fromReference);
                if (stopAtError && end != null && end.kind() == 0) {
                    return end;
                }
            }
        }
        return null;
    }

    /**
     * A merged range (a view that hands out values derived from other cells) taken as a copy of
     * its own for the evaluator (withFilter), so that it can be kept in a layer and resolved again
     * for the other cells of a shared formula (ShadingState).
     */
    static CellRangeCursor expandRange(CellRangeCursor range, CellEvaluator evaluator) {
        return range.withFilter(evaluator);
    }

    /** The range walked as a grid of its rows by count columns, every cell visited (OffsetIterator). */
    static CellRangeCursor wrap(CellRangeCursor line, int count) {
        return new OffsetIterator(line, line.getLastRow(), count);
    }
}
