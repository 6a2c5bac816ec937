/*
 * Keeps the state of a selectable attachment: the owning evaluator, a new Descriptor built from
 * the definition's id and mode but holding the given dependents, the definition's segments, two
 * integer bounds, and an enabled flag that starts false. size is fixed at 6, and unbind copies row
 * and column from another evaluator onto the owner.
 */
package app.sheet;

abstract class AbstractSelectable
    implements Attachable
{
    protected CellEvaluator owner;
    protected Evaluator[] segments;
    protected Descriptor copy;
    protected Evaluator[] handles;
    protected int first;
    protected int last;
    protected boolean selected;

    public AbstractSelectable(CellEvaluator owner, Descriptor definition, Evaluator[] dependents, int pivot, int offset)
    {
        this.owner = owner;
        this.copy = new Descriptor(definition.getId(), definition.getMode(), dependents);
        this.segments = definition.getSegments();
        this.handles = dependents;
        this.first = pivot;
        this.last = offset;
        this.selected = false;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        this.selected = enabled;
    }

    @Override
    public boolean isEnabled()
    {
        return this.selected;
    }

    @Override
    public int size()
    {
        return 6;
    }

    @Override
    public void unbind(CellEvaluator model)
    {
        // Passing the owner itself leaves its position unchanged.
        if (model != this.owner) {
            this.owner.row = model.row;
            this.owner.column = model.column;
        }
    }
}
