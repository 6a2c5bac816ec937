/*
 * Subclasses supply evaluate, and integrate estimates the integral of evaluate over the range. It
 * refines trapezoid sums by doubling the intervals and applies Richardson extrapolation. It stops
 * once two successive results differ by less than the tolerance, or after 13 levels.
 */
package app.sheet;

abstract class RombergIntegrator {
    public abstract double evaluate(double x);

    // Romberg integration of evaluate() over [lower, upper].
    public double integrate(double lower, double upper, double tolerance) {
        double[] table = new double[14];
        double step = upper - lower;
        table[0] = (evaluate(lower) + evaluate(upper)) * step / 2.0d;
        double error = tolerance + 1.0d;
        int level = 1;
        double result = 0.0d;
        int intervals = 1;
        while (error >= tolerance && level <= 13) {
            double sum = 0.0d;
            for (int k = 0; k <= intervals - 1; k++) {
                sum += evaluate(lower + (k + 0.5d) * step);
            }
            // Halving the step keeps the old estimate and adds only the new midpoints.
            double estimate = (table[0] + sum * step) / 2.0d;
            double factor = 1.0d;
            int j = 1;
            while (j <= level) {
                factor *= 4.0d;
                int previous = j - 1;
                // Richardson step (4^j·new − old)/(4^j − 1); for j=1 this is (4·new − old)/3.
                result = (factor * estimate - table[previous]) / (factor - 1.0d);
                table[previous] = estimate;
                j++;
                estimate = result;
            }
            error = Math.abs(result - table[level - 1]);
            level++;
            table[level - 1] = result;
            intervals += intervals;
            step /= 2.0d;
        }
        return result;
    }
}
