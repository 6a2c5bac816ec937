package app.sheet;

/**
 * The scaling of ScaledFunction: index times value as a number, #NUM! when that is not finite.
 */
class OperatorSet {
    static Evaluator apply(double index, double value) {
        double product = index * value;
        if (Double.isNaN(product) || Double.isInfinite(product)) {
            return ErrorValue.numError;
        }
        return new NumericValue(product);
    }
}
