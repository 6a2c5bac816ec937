package app.sheet;

class GradientFillLayer extends AbstractMarker implements Resettable {

    private LiftedOperator expr;

    private Evaluator original;

    private Evaluator resolved;

    /**
     * The expr is copied and reset to the empty value, so the caller's expr is never changed. Its
     * source is kept so the fallback can be re-resolved on unbind.
     */
    public GradientFillLayer(CellEvaluator target, LiftedOperator expr, int row,
                             int column, Evaluator resolved) {
        super(target, row, column);

        this.expr = expr.copy();
        this.expr.setValue(NullValue.INSTANCE);
        this.original = expr.getSource();
        this.resolved = resolved.resolve(target);
        this.expr.setFallback(this.resolved);
    }

    @Override
    public Evaluator wrap(Evaluator fill) {
        if (dirty) {
            LiftedOperator copy = this.expr.copy();
            copy.setValue(fill);
            copy.setFallback(resolved);

            return copy;
        } else {
            expr.setValue(fill);
            expr.refresh();
            return expr;
        }
    }

    @Override
    public Attachable bindTo(CellEvaluator t) {
        // A null target keeps the current one. The new layer copies expr again.
        GradientFillLayer ret =
            new GradientFillLayer(t == null ? target : t, expr, row, column,
                                  resolved);
        return ret;
    }

    @Override
    public void unbind(CellEvaluator t) {
        super.unbind(t);
        // The fallback is re-resolved against t only when the copied expr had a source.
        if (original != null) {
            resolved = original.resolve(t);
            expr.setFallback(resolved);
        }
    }

    @Override
    public Evaluator derive(Evaluator color, boolean hard) {
        if (hard) {
            // a color that refers back to the target is rejected
            if (color.references(target, true)) {
                return null;
            }
        } else {
            // a dirty layer whose new color refers to the target
            // yields a copy with the resolved fallback
            if (dirty && color.references(target, true)) {
                LiftedOperator copy = this.expr.copy();
                copy.setValue(color);
                copy.setFallback(resolved);
                return copy;
            }
        }
        // Unlike the copy branches above, this mutates the layer's own expr.
        expr.setValue(color);
        expr.refresh();
        Evaluator result = expr.evaluate(target);

        // an exact numeric zero is returned as the shared zero value
        if (result.kind() == 3 &&
            ((NumericValue)result).isExactlyZero()) {
            return NumericValue.ZERO;
        }

        return result;
    }
}
