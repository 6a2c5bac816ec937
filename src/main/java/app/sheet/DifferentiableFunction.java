package app.sheet;

/**
 * A RootFinder for a function that gives its value and slope together (evaluate fills yd[0]
 * with the value and yd[1] with the derivative); the root is found by Newton's method.
 */
abstract class DifferentiableFunction implements RootFinder {
	private double root;

	protected abstract void evaluate(double x, double[] yd);

	@Override
	public boolean solve(double start, int maxIterations, double tolerance) {
		double[] yd = new double[2];
		double x = start;
		for (int i = 0; i < maxIterations; i++) {
			evaluate(x, yd);
			if (Math.abs(yd[0]) < tolerance) {
				root = x;
				return true;
			}
			if (yd[1] == 0.0 || Double.isNaN(yd[1])) {
				return false;
			}
			double next = x - yd[0] / yd[1];
			if (Double.isNaN(next) || Double.isInfinite(next)) {
				return false;
			}
			if (Math.abs(next - x) < tolerance * Math.max(1.0, Math.abs(next))) {
				root = next;
				return true;
			}
			x = next;
		}
		return false;
	}

	@Override
	public double result() {
		return root;
	}
}
