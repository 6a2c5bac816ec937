package app.sheet;

/**
 * Student's t distribution, whose inverse CurveDerivative finds by Newton's method (value
 * powerFunction(x, df, 2) minus the probability, slope -2 times powerDerivative(x, df)).
 */
final class Powers {
    private Powers() {
    }

    /** The upper-tail probability P(T > x) with df degrees of freedom, times tails (1 or 2). */
    static double powerFunction(double x, double df, int tails) {
        double half = 0.5 * BetaFunctions.regularized(df / (df + x * x), df / 2.0, 0.5);
        return tails * (x >= 0.0 ? half : 1.0 - half);
    }

    /** The density of the t distribution with df degrees of freedom at x. */
    static double powerDerivative(double x, double df) {
        return Math.pow(1.0 + x * x / df, -(df + 1.0) / 2.0) / (Math.sqrt(df) * BetaFunctions.beta(df / 2.0, 0.5));
    }
}
