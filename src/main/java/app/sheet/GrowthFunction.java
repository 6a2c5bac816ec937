/*
 * Numeric target for the NumericFunction solver: evaluate computes scale·(1+x)^exponent +
 * coefficient·(1+rate·x)·((1+x)^exponent − 1)/x + offset. The static solve fills the fields and
 * passes solutionVal to the base solver.
 */
package app.sheet;

class GrowthFunction extends NumericFunction {
    private double exponent;
    private double scale;
    private double coefficient;
    private double offset;
    private double rate;

    /**
     * Stores the parameters and calls solve from solutionVal with 0.0000001 and 20. Returns
     * numError when that search fails.
     */
    static Evaluator solve(double exponentVal,
                           double coefficientVal, double denominatorVal,
                           double startVal, double multiplier,
                           double solutionVal) {
        GrowthFunction function = new GrowthFunction();
        function.exponent = exponentVal;
        function.coefficient = coefficientVal;
        function.scale = denominatorVal;
        function.offset = startVal;
        function.rate = multiplier;

        if (function.solve(solutionVal, 0.0000001, 20)) {
            return new NumericValue(function.root);
        }
        return ErrorValue.numError;
    }

    @Override
    public double evaluate(double x) {
        // At x = 0 the middle term is 0/0, so evaluate returns NaN there.
        double xn = Math.pow((x + 1), this.exponent);
        return (this.scale * xn)
                + (this.coefficient * (1 + (this.rate * x)) * (xn - 1) / x)
                + this.offset;
    }

    @Override
    protected boolean withinTolerance(double x1, double x2) {
        return false;
    }

    @Override
    public double derivative(double x) {
        // This is the exact derivative of evaluate with (x+1)^(exponent−1) factored out; the
        // trailing coefficient/x² is what remains of differentiating (xn − 1)/x.
        double xn = Math.pow((x + 1), this.exponent - 1);
        double val = (this.scale * this.exponent)
                + (this.exponent * this.coefficient * (this.rate + (1 / x)))
                - (this.coefficient / x)
                - (this.coefficient / (x * x));
        return (val * xn) + (this.coefficient / (x * x));
    }

    @Override
    protected boolean inDomain(double x1, double x2) {
        return true;
    }

}
