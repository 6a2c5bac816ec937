package app.sheet;

/**
 * Cursor over an array of cell slots; gaps are filled with a shared fill value.
 */
class LinearSlotCursor implements ValueCursor {

    /**
     * The cell slots for this run.
     */
    private Evaluator[] cells;

    /**
     * The owner of the slots.
     */
    private CellRangeCursor range;

    /**
     * The fill for uncovered gaps.
     */
    private Evaluator fillRef;

    /**
     * The number of slots in view.
     */
    private int span;
    
    private int lastPos;

    /**
     * The current slot.
     */
    private int cursor;

    /**
     * The end limit.
     */
    private int limit;

    /**
     * The active cell.
     */
    private Evaluator current;

    /**
     * Offset added to indexes to get slot positions.
     */
    private int origin;

    /**
     * The tracker.
     */
    private CellMap cellMap;
    /**
     * While true, no fill value is known. next() then returns every slot, and the first need for a
     * fill resolves one from the range head.
     */
    private boolean fillPending = true;

    private boolean reversed;
    private boolean tracking;

    /**
     * Allocates one slot per index from cursor to end inclusive: cursor 3 and end 7 give 5 slots,
     * and origin -3 maps index 3 to slot 0. limit is origin + span, capped at the slot count.
     */
    public LinearSlotCursor(CellRangeCursor range, Evaluator fillRef, int cursor, int end, int span, boolean reversed) {

        this.range = range;
        this.cells = new Evaluator[end - cursor + 1];
        this.cellMap = new CellMap(cells.length);

        if (fillRef != null) {
            fillFor(fillRef);
        } else {
            fillPending = true;
        }

        this.span = span;
        this.reversed = reversed;
        this.tracking = false;
        this.origin = -cursor;
        this.lastPos = 0;
        this.limit = Math.min(this.cells.length,origin+span);
    }

    public LinearSlotCursor(Evaluator[] cells, CellRangeCursor range, Evaluator fillRef, int origin, int span, int lastPos, boolean reversed,
            boolean tracking, CellMap cellMap) {

        this.cells = cells;
        this.range = range;
        this.cellMap = cellMap;

        if (fillRef != null) {
            fillFor(fillRef);
        } else {
            fillPending = true;
        }

        this.reversed = reversed;
        this.tracking = tracking;
        this.lastPos = lastPos;
        this.span = span;
        this.origin = origin;
        this.limit = Math.min(this.cells.length,origin+span);
    }
    
    /**
     * The fill is stored as cellMap's key, and cells go through intern, because next() and split()
     * compare slots by reference.
     */
    private void fillFor(Evaluator fillRef) {
        fillPending = false;
        this.fillRef = cellMap.keyOf(fillRef);
    }

    @Override
    public void rewind() {
        // Positions one before the first slot, never below -1, so the next call to next() reads
        // slot origin or slot 0.
        cursor = Math.max(origin - 1,-1);
    }

    /**
     * Stores a cell at the current slot.
     * @param cellRange the cell to store.
     */
    @Override
    public void store(Evaluator cellRange) {
        current = cellMap.intern(cellRange);
        cells[cursor] = current;
    }
    /**
     * Offsets are shifted by origin into slot positions. Targets at or before slot 0 restart from
     * the first slot. A target equal to the current slot only checks the limit, and targets at or
     * past limit park there and fail. Otherwise next() may skip fill slots and stop past the
     * target.
     */
    @Override
    public boolean advance(int offset) {
        
        /* Shift by origin. */
        int shifted = offset + origin;

        /* At or before start: clamp to -1 and advance. */
        if (shifted <= 0) {
            cursor = -1;
            return next();
        }

        /* Already at target? Just validate bounds. */
        if (shifted == cursor)
            return (cursor < limit);

        /* Beyond end: clamp to limit and fail. */
        if (shifted >= limit) {
            cursor = limit;
            return false;
        }

        cursor = shifted -1;
        return next();
    }

    @Override
    public boolean advanceBy(int row, int column) {
        // Without reversed the column selects the slot, with it the row; extendTo, valueAt and
        // setAt follow the same rule.
        return advance(!reversed ? column: row);
    }

    @Override
    public ValueCursor cursorAt(int length) {
        return this;
    }
    
    @Override
    public void skip(int row, int column) {
        fillTo(!reversed ? column : row);
    }

    @Override
    public void onEvent(CellEvaluator node) {

        // Only a tracking cursor follows shifts. origin moves by the change since lastPos (lastPos
        // 2 and a new position 5 add 3), and limit is recomputed.
        if (tracking) {
            if (reversed) {
                if (node.row == this.lastPos)
                    return;
                origin += node.row - this.lastPos;
                this.lastPos = node.row;
                this.limit = Math.min(cells.length,origin+span);
            } else {
                if (node.column == this.lastPos)
                    return;
                origin += node.column - this.lastPos;
                this.lastPos = node.column;
                this.limit = Math.min(cells.length,origin+span);
            }

        }
    }

    @Override
    public boolean next() {
        
        // A run of fill slots is skipped, so the call stops on the next non-fill slot. It returns
        // false at limit, with current then still holding the fill.
        cursor++;
        if (cursor < limit) {
            current = cells[cursor];

            // The slot holds the fill value, so skip it.
            if (!fillPending && current == fillRef) {
                cursor++;
                // Run across the gap until data or end is reached
                if (cursor < limit) {
                    // Skip subsequent fills
                    while( true ) {
                        current = cells[cursor];
                        if (fillPending || current != fillRef) {
                            return true;
                        }
                        cursor++;
                        if( cursor == limit) {
                            return false;
                        }
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public ValueCursor seekTo(int pageId) {
        return this;
    }

    /**
     * Returns a cursor sharing these slots with another owner.
     * @param range the new owner.
     * @return the new cursor.
     */
    @Override
    public ValueCursor withOwner(CellRangeCursor range) {
        // The new cursor shares this slot array and cellMap, so writes through either are seen by
        // both.
        return new LinearSlotCursor(cells, range, fillRef, origin, span, lastPos, reversed, tracking, cellMap);
       
    }

    @Override
    public Evaluator current() {
        return current;
    }

    @Override
    public int position() {
        // offset() and remaining() each report cursor - origin for one direction only and 0 for
        // the other.
        return reversed ? cursor-origin : 0;
    }

    /**
     * Returns the cell at the given position.
     * @return the cell, or the fill outside the slots.
     */
    @Override
    public Evaluator getAt(int row, int column) {
        return get(!reversed ? column: row);
    }

    /**
     * Fills the slots up to the given index.
     * 
     * @param span the index to extend to.
     */
    @Override
    public void fillTo(int span) {

        // Does nothing unless the target lies past the current slot. The current slot is
        // overwritten with the fill even if it held a cell. Later slots up to the target take the
        // fill only when empty, and each fill write calls cellMap.advance().
        int target = span + this.origin;

        if (target <= cursor)
            return;

        if (fillPending) {
            fillFor(range.getHead());
        }

        // ------------------------------------------------------------------
        // Prime the slot with empty..
        // ------------------------------------------------------------------

        cells[cursor] = fillRef;
        cellMap.advance();

        // ------------------------------------------------------------------
        // Run across the gap
        // ------------------------------------------------------------------

        if (target > ++cursor) {
            do {
                if (cells[cursor] == null) {
                    cells[cursor] = fillRef;
                    cellMap.advance();
                }
            } while (++cursor != target);
        }

        // The target slot itself is not written here, so current is whatever that slot already
        // holds, possibly null.
        this.current = cells[target];
    }

    @Override
    public int type() {
        return reversed ? 0 : cursor - this.origin;
    }

    /**
     * Stores a cell at the given position.
     * @param row the row.
     * @param col the col.
     * @param ref the cell to store.
     */
    @Override
    public void putAt(int row, int col, Evaluator ref) {
       
        if (reversed)
            cells[row + this.origin] = cellMap.intern(ref);
        else
            cells[col + this.origin] = cellMap.intern(ref);
    }

    /**
     * Returns the current slot relative to the origin.
     * @return the int.
     */
    @Override
    public int count() {
        return cursor - this.origin;
    }

    @Override
    public CellRangeCursor buildRun(CellEvaluator cell, int msgCount) {

        if (!cellMap.isReady()) {
            return null;
        }

        int span = this.span;

        // A shared cell widens the span by its extra rows or columns, but only when its format is
        // not already spanned in that direction.
        if (cell.isShared) {
            if (reversed) {
                if (range.isSorted() && !cell.format.isSingleRow()) {
                    span += cell.format.rowCount() - 1;
                }
            } else {
                if (range.isLocked() && !cell.format.isSingleColumn()) {
                    span += cell.format.columnCount() - 1;
                }
            }
        }

        Evaluator mirror;
        int count;

        // Slots not in cellMap count as the fill: span 10, map size 6 and the fill seen twice give
        // a count of 6.
        if (span > cellMap.size()) {

            // A missing fill is taken from the range tail and kept in fillRef. With no tail there
            // is no anchor, and null is returned.
            if (this.fillRef == null && (this.fillRef = range.getTail()) == null) {
                return null;
            }
            mirror = this.fillRef;
            count = (span - cellMap.size())
                    + cellMap.countOf(mirror);
        } else {

            // Otherwise the most recent value in cellMap is the anchor, falling back to the fill.
            mirror = cellMap.peekLast();
            if (mirror == null)
                mirror = this.fillRef;

            count = cellMap.countOf(mirror);
            if (mirror == null)
                mirror = this.fillRef;
        }

        // The whole span holds one value.
        if (count >= span) {
            // The single-value result is span rows by 1 when reversed and 1 by span otherwise,
            // using the span before widening.
            return reversed ? new ErrorResult(mirror, msgCount, this.span, 1)
                    : new ErrorResult(mirror, msgCount, 1, this.span);
        }

        if (mirror == BooleanValue.TRUE_VALUE) {
            // The span holds only TRUE and FALSE values.
            int twin = cellMap.countOf(BooleanValue.FALSE_VALUE);
            if (count + twin >= span) {
                return RangeWindow.build(cells, BooleanValue.FALSE_VALUE, BooleanValue.TRUE_VALUE, msgCount, twin,
                        0, cells.length, origin, this.span, reversed, lastPos, tracking);
            }
        } else if (mirror == BooleanValue.FALSE_VALUE) {
            // The span holds only FALSE and TRUE values.
            int orphan = cellMap.countOf(BooleanValue.TRUE_VALUE);
            if (count + orphan >= span) {
                return RangeWindow.build(cells, BooleanValue.TRUE_VALUE, BooleanValue.FALSE_VALUE, msgCount, orphan,
                        0, cells.length, origin, this.span, reversed, lastPos, tracking);
            }
        }

        // Search for the first slot that differs from the anchor value.
        for (int i = 0; i < cells.length; i++) {
            // Leading and trailing anchor slots are trimmed: [A, B, A, C, A] with anchor A clips
            // to [B, A, C] from i = 1, and origin is shifted by -i.
            if (cells[i] != mirror) {
                for (int j = cells.length - 1; j > i; j--) {

                    if (cells[j] != mirror) {

                        // Cut it down to size.
                        Evaluator[] clip = new Evaluator[j - i + 1];
                        for (; j >= i; j--) {
                            clip[j - i] = cells[j];
                        }
                        return new ArrayRange(clip, reversed, this.origin - i, this.span,
                                msgCount, mirror, lastPos, tracking);
                    }
                }

                // Only one slot differs.
                return reversed
                        ? new MergedCellRange(cells[i], mirror, msgCount, this.span,
                            1, i-origin, 0, lastPos, 0, tracking, false)
                        : new MergedCellRange(cells[i], mirror, msgCount, 1, this.span, 0,
                            i-origin, 0, lastPos, false, tracking);
            }
        }

        return reversed ? new ErrorResult(mirror, msgCount, this.span, 1)
                : new ErrorResult(mirror, msgCount, 1, this.span);
    }

    @Override
    public void fillRemaining() {

        // Works like extend() but runs to limit. The current slot always takes the fill, later
        // empty slots take it too, and cursor ends at limit.
        if (cursor < limit) {

            if (fillPending) {
                fillFor(range.getHead());
            }

            // ------------------------------------------------------------------
            // Prime the slot with empty..
            // ------------------------------------------------------------------

            cells[cursor] = fillRef;
            cellMap.advance();

            // ------------------------------------------------------------------
            // Run across the gap
            // ------------------------------------------------------------------

            if (++cursor < limit) {
                do {
                    if (cells[cursor] == null) {
                        cells[cursor] = fillRef;
                        cellMap.advance();
                    }
                } while (++cursor != limit);
            }
        }
    }

    public Evaluator get(int span) {

        int target = span + this.origin;

        // Positions outside the slots in view yield the fill, resolving it from the range head if
        // still pending.
        if (target < 0 || target >= this.limit) {

            if (fillPending) {
                fillFor(range.getHead());
            }

            return fillRef;
        }

        return this.cells[target];
    }

}
