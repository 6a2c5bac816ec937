/*
 * Turns a value into TRUE_VALUE or FALSE_VALUE. It evaluates the value through the stored
 * criterion reference and asks the comparator whether the result matches. startRow and endRow are
 * only carried into the copies made by bindTo.
 */
package app.sheet;

class ThresholdFilter implements Resettable {

    private CellEvaluator criterionRef;

    private AbstractFieldState comparator;

    private int startRow;

    private int endRow;

    public ThresholdFilter(CellEvaluator ref, AbstractFieldState op, int row1, int row2) {
        this.criterionRef = ref;
        this.comparator = op;
        this.startRow = row1;
        this.endRow = row2;
    }

    @Override
    public Evaluator wrap(Evaluator rv) {
        // The value is resolved through the criterion reference before the comparator sees it. The
        // comparator also receives the reference itself.
        Evaluator evaluated = rv.evaluateWith(this.criterionRef);
        return this.comparator.canMerge(evaluated, this.criterionRef) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
    }

    @Override
    public void setEnabled(boolean enabled) {}

    @Override
    public boolean isEnabled() {
        // This always reports false, and setEnabled ignores its argument.
        return false;
    }

    @Override
    public int size() {
        return 6;
    }

    @Override
    public Attachable bindTo(CellEvaluator copy) {
        // A null copy keeps the current reference. The new filter shares the same comparator
        // object and the same row range.
        return new ThresholdFilter((copy == null) ? this.criterionRef : copy, this.comparator, this.startRow, this.endRow);
    }

    @Override
    public void unbind(CellEvaluator copy) {}

    @Override
    public Evaluator derive(Evaluator value, boolean integerContext) {
        Evaluator evaluated = value.evaluateWith(this.criterionRef);
        // integerContext is ignored, so this matches wrap.
        return this.comparator.canMerge(evaluated, this.criterionRef) ? BooleanValue.TRUE_VALUE : BooleanValue.FALSE_VALUE;
    }
}
