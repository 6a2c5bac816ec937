/*
 * A boolean condition tied to one cell evaluator. matches converts the target to a logical value
 * and passes when it is true, or, when negated, when it is false or cannot be converted. Each pass
 * records its outcome in matched, which next() later reports. setCell and accepts both delegate to
 * matches. moveTo, current, fetch and currentValue return a constant that depends only on negated.
 */
package app.sheet;

class ConditionalRule2 implements Activatable, Cursor2 {
    /**
     * Written only when a check passes: true for a plain pass, false for a negated pass. Failed
     * checks leave it unchanged, and it starts false.
     */
    private boolean matched;
    private CellEvaluator target;
    private boolean negated;

    ConditionalRule2(CellEvaluator target, boolean negated) {
        this.target = target;
        this.negated = negated;
    }

    @Override
    public void setEnabled(boolean value) {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean matches(Evaluator evalHelper) {
        // A null result from toLogical counts the same as false.
        BooleanValue b = evalHelper.toLogical(this.target);
        if (b == null || !b.getValue()) {
            if (this.negated) {
                this.matched = false;
                return true;
            }
            return false;
        } else if (!this.negated) {
            this.matched = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public Attachable bindTo(CellEvaluator node) {
        // A null node returns this same instance. Otherwise the copy keeps negated but starts with
        // matched false.
        return node == null ? this : new ConditionalRule2(node, this.negated);
    }

    @Override
    public Evaluator moveTo(boolean fromStart) {
        return this.negated ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
    }

    @Override
    public void snapshot() {
    }

    /**
     * The node's row and column are copied into the existing target, which changes that evaluator
     * object itself. Nothing happens when the node is the target.
     */
    @Override
    public void unbind(CellEvaluator node) {
        if (node != this.target) {
            this.target.row = node.row;
            this.target.column = node.column;
        }
    }

    @Override
    public Evaluator current() {
        return this.negated ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
    }

    /**
     * Reports the outcome of the last passing matches call, and FALSE if none has passed yet.
     */
    @Override
    public Evaluator next() {
        return this.matched ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
    }

    @Override
    public boolean setCell(int hint, Evaluator evalHelper) {
        return matches(evalHelper);
    }

    @Override
    public boolean hasNext() {
        return true;
    }

    @Override
    public boolean accepts(Evaluator evalHelper) {
        return matches(evalHelper);
    }

    // Activatable's value reads are the Cursor2 ones under their other names.
    @Override
    public Evaluator fetch(boolean fromStart) {
        return moveTo(fromStart);
    }

    @Override
    public Evaluator currentValue() {
        return current();
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public Evaluator peek() {
        return null;
    }
}
