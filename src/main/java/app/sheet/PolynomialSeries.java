package app.sheet;

/**
 * PolynomialSeries — numeric function based on an inverse polynomial series.
 *
 * <p>The function is defined as:
 * <pre>
 *   f(x) = coeffs[start] 
 *         + coeffs[start+1] / x 
 *         + coeffs[start+2] / x^2 
 *         + ... 
 *         + coeffs[end-1] / x^(end - start - 1)
 * </pre>
 *
 * <p>The coefficients are stored in the {@code coeffs} array between
 * indices {@code start} and {@code end-1} (exclusive end).
 * This class extends {@link NumericFunction} and implements both
 * evaluation and derivative computation for iterative root finding.
 */
class PolynomialSeries extends NumericFunction {

	/**
	 * The set of polynomial coefficients.
	 */
	private double[] coeffs;
	/**
	 * The index of the first coefficient.
	 */
	private int start;
	/**
	 * The index beyond the last coefficient.
	 */
	private int end;

	/**
	 * Constructs a new polynomial series function.
	 *
	 * @param coeffs The coefficient array.
	 * @param i0     The start index.
	 * @param i1     The end index (exclusive).
	 */
	public PolynomialSeries(double[]coeffs, int i0, int i1) {
		this.coeffs = coeffs;
		this.start = i0;
		this.end = i1;
	}

	/**
	 * Attempt to find a root of the series.
	 *
	 * @param coeffs The coefficient array.
	 * @param start  Start index.
	 * @param end    End index.
	 * @param guess  Initial guess for the root.
	 * @return An {@link NumericValue} with the root, or an error value.
	 */
	static Evaluator findRoot(double[] coeffs, int start, int end, double guess) {
		double sum = 0.0;
		double negSum = 0.0;
		boolean hasPositive = false;

		// negSum accumulates the magnitudes of the negative coefficients.
		for (int i = start; i < end; i++) {
			double c = coeffs[i];
			sum += c;
			if (c < 0.0) {
				negSum -= c;
			} else if (!hasPositive && c > 0.0) {
				hasPositive = true;
			}
		}

		// At least one positive and one negative coefficient are required, otherwise numError is
		// returned.
		if (!hasPositive || negSum <= 0.0) {
			return ErrorValue.numError;
		}

		// evaluate(1) equals the sum of the coefficients, so a near-zero sum means x = 1 is a
		// root, reported as 0.
		if (Math.abs(sum) <= 1E-7) {
			return NumericValue.ZERO;
		}

		PolynomialSeries f = new PolynomialSeries(coeffs, start, end);

		// The solver works on x + 1 and the answer subtracts 1; a root at 1.05 returns 0.05.
		if (f.solve(guess + 1.0, 1E-7, 20)) {
			return new NumericValue(f.root - 1.0);
		}

		double r = sum / negSum;
		// For the coefficients -100, 60, 60: sum 20, negSum 100, r 0.2, x 0.1. The divisor is at
		// least 1 because the sign checks need two coefficients.
		double x = r / (end - start - 1);

		if (f.solve(x + 1.0, 1E-7, 20)) {
			return new NumericValue(f.root - 1.0);
		}

		double delta = x;
		if (x < 0.0) {
			if (guess >= 0.0) {
				delta = x;
				if (x < -0.1) {
					delta = -0.1 - delta / 10.0;
				}
			} else {
				if (guess < -0.1) {
					delta = -0.1 - guess / 10.0;
					x = guess;
				} else {
					x = guess;
					delta = guess;
				}
			}
		} else if (guess <= 0.0) {
			delta = x;
		} else {
			x = guess;
			delta = x;
		}

		// First halve x ten times toward 0, then step by delta ten times.
		for (int i = 0; i < 10; i++) {
			x *= 0.5;
			if (f.solve(x + 1.0, 1E-7, 20)) {
				return new NumericValue(f.root - 1.0);
			}
		}

		for (int i = 0; i < 10; i++) {
			x += delta;
			if (f.solve(x + 1.0, 1E-7, 20)) {
				return new NumericValue(f.root - 1.0);
			}
		}

		return ErrorValue.numError;
	}

	@Override
	public double evaluate(double x) {
		// The coefficient at start is always read, so start must be below end.
		double result = coeffs[start];
		double pow = x;
		for (int i = start + 1; i < end; i++) {
			result += coeffs[i] / pow;
			pow *= x;
		}
		return result;
	}

	@Override
	protected boolean withinTolerance(double x, double eps) {
		// Only positive x counts, since the terms divide by powers of x.
		return x > 0.0 && Math.abs(evaluate(x)) < eps;
	}

	@Override
	public double derivative(double x) {
		double xSq = x * x;
		double result = 0.0;
		for (int i = start + 1; i < end; i++) {
			// The term c / x^k has the derivative -k·c / x^(k+1); xSq starts at x².
			result -= (i - start) * coeffs[i] / xSq;
			xSq *= x;
		}
		return result;
	}

	@Override
	protected boolean inDomain(double x, double eps) {
		return x > 0.0 && Math.abs(evaluate(x)) < eps;
	}
}
