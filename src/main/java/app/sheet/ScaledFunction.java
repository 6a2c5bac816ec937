/*
 * Evaluates OperatorSet.apply on each index and the fixed value, returning the number when the
 * result's kind is 3 and 0 otherwise.
 */
package app.sheet;

class ScaledFunction extends ScalarFunction {
    private double value;

    public ScaledFunction(double value) {
        this.value = value;
    }

    @Override
    protected double evaluate(double index) {
        Evaluator ev = OperatorSet.apply(index, this.value);
        if (ev.kind() == 3) {
            return ((NumericValue) ev).getValue();
        }
        return 0.0d;
    }
}
