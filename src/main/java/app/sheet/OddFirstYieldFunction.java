/*
 * Root-finding target for the inherited solver. evaluate returns target minus
 * ResidualMath.residual at x, with the stored dates, parameter and three counts held fixed, so a
 * root is an x whose residual equals target. derivative estimates the slope numerically using
 * step. findRoot calls the inherited solve with the guess, 1.0E-5 and 20. It wraps super.root in a
 * NumericValue on success and returns ErrorValue.numError otherwise.
 */
package app.sheet;

class OddFirstYieldFunction extends NumericFunction {
    public OddFirstYieldFunction(DateValue dateA, DateValue dateB, DateValue dateC, DateValue dateD, double parameter, double target, int countA, int countB, int countC, double step) {
        this.dateA = dateA;
        this.dateB = dateB;
        this.dateC = dateC;
        this.dateD = dateD;
        this.parameter = parameter;
        this.target = target;
        this.countA = countA;
        this.countB = countB;
        this.countC = countC;
        this.step = step;
    }

    @Override
    public double evaluate(double x) {
        return this.target - ResidualMath.residual(this.dateA, this.dateB, this.dateC, this.dateD, this.parameter, x, this.countA, this.countB, this.countC);
    }

    @Override
    protected boolean withinTolerance(double x, double tolerance) {
        // Converged once the absolute gap between target and residual is below tolerance.
        return java.lang.Math.abs(this.evaluate(x)) < tolerance;
    }

    // central difference
    @Override
    public double derivative(double x) {
        // Example: step 0.001 at x = 0.05 evaluates at 0.051 and 0.049 and divides the difference
        // by 0.002.
        return (this.evaluate(x + this.step) - this.evaluate(x - this.step)) / (2.0 * this.step);
    }

    @Override
    protected boolean inDomain(double x, double tolerance) {
        // Every x is accepted, so no domain check stops the solver.
        return true;
    }

    Evaluator findRoot(double guess) {
        if (this.solve(guess, 1.0E-5, 20)) {
            return new NumericValue(super.root);
        } else {
            return ErrorValue.numError;
        }
    }

    private int countA;
    private int countB;
    private int countC;
    private DateValue dateA;
    private DateValue dateB;
    private DateValue dateC;
    private DateValue dateD;
    private double parameter;
    private double target;

    private double step;
}
