/*
 * Adds up x² − y² over value pairs into one running total. getDefault returns that total as a
 * number, and getEmpty returns a divide-by-zero error.
 */
package app.sheet;

class SumX2My2Accumulator implements PairAccumulator {
    private double dblRet = 0.0;

    @Override
    public Evaluator getDefault() {
        return new NumericValue(this.dblRet);
    }

    @Override
    public Evaluator createRange(double cx2, double cy2) {
        // Returns null and only adds to the total. For example, the pairs (3,1) and (2,2) give 9 −
        // 1 + 4 − 4 = 8.
        this.dblRet += cx2 * cx2 - cy2 * cy2;
        return null;
    }

    @Override
    public Evaluator getEmpty() {
        return ErrorValue.divZero;
    }

    @Override
    public Evaluator createScaled(double cx2, double cy2, int coefficient) {
        // Equal values return FALSE at once without adding. Otherwise the difference is multiplied
        // by the coefficient, so (3,1) with coefficient 2 adds 16.
        if (cx2 == cy2) {
            return BooleanValue.FALSE_VALUE;
        } else {
            this.dblRet += (cx2 * cx2 - cy2 * cy2) * (double) coefficient;
            return null;
        }
    }
}
