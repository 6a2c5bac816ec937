package app.sheet;

/**
 * The beta function and the regularized incomplete beta function the F, t and beta
 * distributions are built on.
 */
class BetaFunctions {
	private static final double[] LANCZOS = { 76.18009172947146, -86.50532032941677, 24.01409824083091,
			-1.231739572450155, 0.1208650973866179e-2, -0.5395239384953e-5 };

	private BetaFunctions() {
	}

	/** ln(Gamma(x)) for x > 0 (Lanczos approximation). */
	static double lnGamma(double x) {
		double y = x;
		double tmp = x + 5.5;
		tmp -= (x + 0.5) * Math.log(tmp);
		double series = 1.000000000190015;
		for (double c : LANCZOS) {
			series += c / ++y;
		}
		return -tmp + Math.log(2.5066282746310005 * series / x);
	}

	/** B(a, b) = Gamma(a) Gamma(b) / Gamma(a + b). */
	static double beta(double a, double b) {
		return Math.exp(lnGamma(a) + lnGamma(b) - lnGamma(a + b));
	}

	/** I_x(a, b), the regularized incomplete beta function, for 0 <= x <= 1. */
	static double regularized(double x, double a, double b) {
		if (x < 0.0 || x > 1.0) {
			throw new IllegalArgumentException("x must lie in [0, 1]");
		}
		if (x == 0.0 || x == 1.0) {
			return x;
		}
		double front = Math.exp(lnGamma(a + b) - lnGamma(a) - lnGamma(b) + a * Math.log(x) + b * Math.log(1.0 - x));
		// The continued fraction converges fast below (a + 1) / (a + b + 2); above it the
		// symmetry I_x(a, b) = 1 - I_(1-x)(b, a) is used.
		if (x < (a + 1.0) / (a + b + 2.0)) {
			return front * continuedFraction(x, a, b) / a;
		}
		return 1.0 - front * continuedFraction(1.0 - x, b, a) / b;
	}

	/** The continued fraction of the incomplete beta function (modified Lentz). */
	private static double continuedFraction(double x, double a, double b) {
		final double tiny = 1.0e-300;
		double qab = a + b;
		double qap = a + 1.0;
		double qam = a - 1.0;
		double c = 1.0;
		double d = 1.0 - qab * x / qap;
		if (Math.abs(d) < tiny) {
			d = tiny;
		}
		d = 1.0 / d;
		double h = d;
		for (int m = 1; m <= 300; m++) {
			int m2 = 2 * m;
			double aa = m * (b - m) * x / ((qam + m2) * (a + m2));
			d = 1.0 + aa * d;
			if (Math.abs(d) < tiny) {
				d = tiny;
			}
			c = 1.0 + aa / c;
			if (Math.abs(c) < tiny) {
				c = tiny;
			}
			d = 1.0 / d;
			h *= d * c;
			aa = -(a + m) * (qab + m) * x / ((a + m2) * (qap + m2));
			d = 1.0 + aa * d;
			if (Math.abs(d) < tiny) {
				d = tiny;
			}
			c = 1.0 + aa / c;
			if (Math.abs(c) < tiny) {
				c = tiny;
			}
			d = 1.0 / d;
			double delta = d * c;
			h *= delta;
			if (Math.abs(delta - 1.0) < 3.0e-15) {
				break;
			}
		}
		return h;
	}
}
