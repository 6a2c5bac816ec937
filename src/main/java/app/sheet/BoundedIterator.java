package app.sheet;

/**
 * A merge of cursors read through its slots (MergedCursor.copyWith): each cell of the merge is
 * taken once, for collector.
 */
class BoundedIterator extends FilteredCursor {
    BoundedIterator(CellRangeCursor iterator, RangeBounds range, CellEvaluator collector) {
        super(iterator, range, collector);
    }
}
