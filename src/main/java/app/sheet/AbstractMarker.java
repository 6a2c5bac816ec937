/*
 * Base for attachable markers that keep a target evaluator plus a row and column; the dirty flag
 * is the enabled state read back by isEnabled, and size is fixed at 4.
 */
package app.sheet;

abstract class AbstractMarker implements Attachable {

    protected CellEvaluator target;

    protected int row, column;

    protected boolean dirty;

    public AbstractMarker(CellEvaluator target, int row, int column) {
        this.target = target;
        this.row = row;
        this.column = column;
        dirty = false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.dirty = enabled;
    }

    @Override
    public boolean isEnabled() {
        return dirty;
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public void unbind(CellEvaluator target) {
        FormulaToken2 current = this.target;

        // Only when a different target is passed are its row and column copied onto the held
        // target; passing the held target itself leaves it as is.
        if (target != current) {
            current.row = target.row;
            current.column = target.column;
        }
    }
}
