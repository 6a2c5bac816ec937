package app.sheet;

/**
 * A cursor that keeps the values of another (CellView.slice: a view's values for one evaluator)
 * in a ValueCursor, so that each cell's value is taken from the cursor once. The walk follows the
 * slots: a slot already written gives its value, an unwritten one is filled from the cursor, and
 * the slots the cursor skips take the fill (the value of an empty cell). Once every slot is
 * written the slots derive to the range they hold.
 */
class FilteredCursor extends CursorBase {
    private final ValueCursor slots;
    private int row = -1;
    private int col = -1;
    private Evaluator value;

    FilteredCursor(CellRangeCursor cursor, ValueCursor slots, CellEvaluator evaluator) {
        super(cursor, evaluator);
        this.slots = slots;
    }

    /**
     * After slots moved onto a slot: a written one is the cell; an unwritten one sends the cursor
     * to the next cell it has from there, the slots before that cell take the fill and the cell's
     * value is written. False when the cursor has no more cells.
     */
    private boolean settle() {
        Evaluator v = slots.current();
        if (v == null) {
            if (!base.hasCell(slots.position(), slots.type())) {
                slots.fillRemaining();
                value = null;
                return false;
            }
            int r = base.getStartIndex();
            int c = base.getEndIndex();
            if (r != slots.position() || c != slots.type()) {
                slots.skip(r, c);
            }
            v = slots.current();
            if (v == null) {
                slots.store(base.getRange());
                v = slots.current();
            }
        }
        row = slots.position();
        col = slots.type();
        value = v;
        return true;
    }

    @Override
    public void reset() {
        base.reset();
        slots.rewind();
        row = col = -1;
        value = null;
    }

    @Override
    public boolean isEmpty() {
        return slots.next() && settle();
    }

    @Override
    public boolean hasCell(int r, int c) {
        return slots.advanceBy(r, c) && settle();
    }

    @Override
    public boolean isSelected(int index) {
        int columns = base.getFirstCol();
        return hasCell(index / columns, index % columns);
    }

    @Override
    public Evaluator getRange() {
        return value;
    }

    @Override
    public int getStartIndex() {
        return row;
    }

    @Override
    public int getEndIndex() {
        return col;
    }

    @Override
    public int getSize() {
        return row * base.getFirstCol() + col;
    }

    @Override
    public Evaluator cellAt(int r, int c) {
        Evaluator v = slots.getAt(r, c);
        if (v == null) {
            v = base.cellAt(r, c);
            slots.putAt(r, c, v);
        }
        return v;
    }

    @Override
    public CellRangeCursor withFilter(CellEvaluator filter) {
        CellRangeCursor cursor = base.withFilter(filter);
        return new FilteredCursor(cursor, slots.withOwner(cursor), filter);
    }

    /** The slots follow the evaluator; once all are written the range they hold replaces this. */
    @Override
    public Transformer derive(CellEvaluator context) {
        slots.onEvent(context);
        CellRangeCursor run = slots.buildRun(context, base.getType());
        return run != null ? run : this;
    }
}
