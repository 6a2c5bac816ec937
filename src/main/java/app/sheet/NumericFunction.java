package app.sheet;

/**
 * A function of one variable whose root is found by Newton's method from a guess (XIRR, RATE,
 * yield and growth solvers). Subclasses give the value and its derivative, when a point counts
 * as a root (withinTolerance) and which points are allowed (inDomain).
 */
abstract class NumericFunction {
	/** The root found by the last successful solve. */
	double root;

	public abstract double evaluate(double x);

	public abstract double derivative(double x);

	/** Whether the value at x is close enough to zero. */
	protected abstract boolean withinTolerance(double x, double tolerance);

	/** Whether x may be taken as a root. */
	protected abstract boolean inDomain(double x, double tolerance);

	/**
	 * Newton iteration from guess: stops with success when the value is within tolerance or the
	 * step is smaller than tolerance at an allowed point; fails on a zero or undefined slope or
	 * after maxIterations steps.
	 */
	boolean solve(double guess, double tolerance, int maxIterations) {
		double x = guess;
		for (int i = 0; i < maxIterations; i++) {
			if (withinTolerance(x, tolerance) && inDomain(x, tolerance)) {
				root = x;
				return true;
			}
			double slope = derivative(x);
			if (slope == 0.0 || Double.isNaN(slope) || Double.isInfinite(slope)) {
				return false;
			}
			double next = x - evaluate(x) / slope;
			if (Double.isNaN(next) || Double.isInfinite(next)) {
				return false;
			}
			if (Math.abs(next - x) < tolerance && inDomain(next, tolerance)) {
				root = next;
				return true;
			}
			x = next;
		}
		return false;
	}
}
