/*
 * Computes normal-distribution quantiles, densities and cumulative values. standardInverseCdf uses
 * a piecewise rational approximation, and standardPdf with erfPart supply the density and
 * cumulative values. inverseCdf and densityOrCdf rescale between a general normal and the standard
 * one and delegate. erfPart chooses one of four polynomial regimes from the integer part of |x|
 * given by floorAdjusted, and evalPolynomial evaluates each one. All methods are static and keep
 * no state.
 */
package app.sheet;

/** Normal distribution helpers: standard and general inverse CDF, plus density/CDF. */
class NormalDistribution {
    /** Inverse standard normal CDF (quantile) via a rational approximation. */
    public static double standardInverseCdf(double p) {
        // Centring on 0.5 makes p = 0.5 give input 0, so the central branch returns exactly 0.
        double input = p - 0.5d;
        double value;
        // The central branch covers p from 0.075 to 0.925. Because 0.180625 is 0.425 squared, r
        // runs from 0 at those edges up to 0.180625 at p = 0.5.
        if (Math.abs(input) <= 0.425d) {
            double r = 0.180625d - input * input;
            value = input * (((((((2509.0809287301227 * r + 33430.57558358813) * r + 67265.7709270087) * r
                    + 45921.95393154987) * r + 13731.69376550946) * r + 1971.5909503065513) * r + 133.14166789178438)
                    * r + 3.3871328727963665) / (((((((5226.495278852854 * r + 28729.085735721943) * r
                    + 39307.89580009271) * r + 21213.794301586597) * r + 5394.196021424751) * r + 687.1870074920579)
                    * r + 42.31333070160091) * r + 1.0);
        } else {
            // Uses the smaller tail probability, so p = 0.01 and p = 0.99 both give sqrt(-ln 0.01)
            // ≈ sqrt(4.605) ≈ 2.146 and differ only by the sign applied at the end.
            double tail = Math.sqrt(-Math.log(input > 0.0d ? 1.0d - p : p));
            double rr;
            double numerator;
            double denominatorPart;
            double denominatorConstant;
            // tail ≤ 5 means a tail probability of at least exp(-25), about 1.4e-11. Smaller tails
            // use the second coefficient set, which is centred at 5 instead of 1.6.
            if (tail <= 5.0d) {
                rr = tail - 1.6d;
                numerator = ((((((0.0007745450142783414 * rr + 0.022723844989269184) * rr + 0.2417807251774506) * rr
                        + 1.2704582524523684) * rr + 3.6478483247632045) * rr + 5.769497221460691) * rr
                        + 4.630337846156546) * rr + 1.4234371107496835;
                denominatorPart = (((((1.0507500716444169e-09 * rr + 0.0005475938084995345) * rr + 0.015198666563616457) * rr
                        + 0.14810397642748008) * rr + 0.6897673349851) * rr + 1.6763848301838038) * rr;
                denominatorConstant = 2.053191626637759;
            } else {
                rr = tail - 5.0d;
                numerator = ((((((2.0103343992922881e-07 * rr + 2.7115555687434876e-05) * rr + 0.0012426609473880784) * rr
                        + 0.026532189526576124) * rr + 0.29656057182850487) * rr + 1.7848265399172913) * rr
                        + 5.463784911164114) * rr + 6.657904643501103;
                denominatorPart = (((((2.0442631033899397e-15 * rr + 1.421511758316446e-07) * rr + 1.8463183175100548e-05) * rr
                        + 0.0007868691311456133) * rr + 0.014875361290850615) * rr + 0.1369298809227358) * rr;
                denominatorConstant = 0.599832206555888;
            }
            double magnitude = numerator / ((denominatorPart + denominatorConstant) * rr + 1.0);
            // Restores the sign from which side of 0.5 the probability lay on.
            value = input < 0.0d ? -magnitude : magnitude;
        }
        return value;
    }

    /** General normal quantile: standardInverseCdf scaled by sd and shifted by mean. */
    public static double inverseCdf(double probability, double mean, double standardDeviation) {
        // Example: p = 0.5, mean 10 and standard deviation 2 give 0 * 2 + 10 = 10.
        return standardInverseCdf(probability) * standardDeviation + mean;
    }

    /** General normal density (or CDF when cumulative). */
    public static double densityOrCdf(double x, double mean, double standardDeviation, boolean cumulative) {
        if (cumulative) {
            return erfPart((x - mean) / standardDeviation) + 0.5d;
        }
        // Dividing by the standard deviation rescales the standard density. At x = mean with
        // standard deviation 2, the result is about 0.3989 / 2 ≈ 0.1995.
        return standardPdf((x - mean) / standardDeviation) / standardDeviation;
    }

    /** Horner evaluation of the polynomial with coefficients c[0..size]. */
    private static double evalPolynomial(double[] c, int size, double x) {

        // Starts from the highest coefficient, so c must hold size + 1 entries. Example: c = {1,
        // 2, 3}, size 2 and x = 2 give 3, then 3*2+2 = 8, then 8*2+1 = 17.
        double sum = c[size];

        for (int j = size - 1; j >= 0; j--) {

            sum = sum * x + c[j];

        }

        return sum;

    }

    /** Approximate equality within a small tolerance relative to {@code a}. */
    private static boolean nearlyEqual(double a, double b) {

        // The exact check comes first, because the relative tolerance below is zero when a is
        // zero.
        if (a == b) {

            return true;

        } else {

            double diff = a - b;
            double absDiff = diff < 0 ? -diff : diff;
            double absA = a < 0 ? -a : a;

            // The tolerance scales with |a| only, so the test is not symmetric in its two
            // arguments.
            return absDiff < (absA * 3.552713678800501E-15);

        }

    }

    /** Standard normal CDF. */
    public static double standardCdf(double x) {
        return erfPart(x) + 0.5d;
    }

    /** Standard normal PDF. */
    private static double standardPdf(double x) {
        // At x = 0 the exponential is 1, so the result is the constant itself, about 0.3989.
        return Math.exp(-(x * x) / 2.0d) * 0.3989422804014327d;
    }

    /** Standard normal CDF minus 0.5, via piecewise polynomial approximations. */
    private static double erfPart(double x) {

        double[] smallCoefficients = {0.3989422804014327, -0.06649038006690546, 0.00997355701003582, -0.00118732821548045,
                0.00011543468761616, -9.4446562595e-06, 6.6596935163e-07, -4.122667415e-08, 2.27352982e-09,
                1.1301172e-10, 5.11243e-12, -2.1218e-13};

        double[] midCoefficients = {0.4772498680518208, 0.05399096651318805, -0.05399096651318805, 0.02699548325659403,
                -0.00449924720943234, -0.00224962360471617, 0.0013497741628297, -0.0001178374269137,
                -0.00011515930357476, 3.704737285544e-05, 2.82690796889e-06, -3.54513195524e-06, 3.7669563126e-07,
                1.9202407921e-07, -5.22690859e-08, -4.91799345e-09, 3.66377919e-09, -1.5981997e-10, -1.7381238e-10,
                2.624031e-11, 5.60919e-12, -1.72127e-12, -8.634e-14, 7.894e-14};

        double[] highCoefficients = {0.4999683287581669, 0.00013383022576489, -0.00026766045152977, 0.00033457556441221,
                -0.00028996548915725, 0.00018178605666397, -8.252863922168e-05, 2.551802519049e-05, -3.91665839292e-06,
                -7.4018205222e-07, 6.4422023359e-07, -1.737015534e-07, 9.09595465e-09, 9.44943118e-09, -3.29957075e-09,
                2.9492075e-10, 1.1874477e-10, -4.420396e-11, 3.61422e-12, 1.43638e-12, -4.5848e-13};

        double[] asymptoticCoefficients = {-1.0, 1.0, -3.0, 15.0, -105.0};

        double absX = Math.abs(x);
        // Example: |x| = 2.7 gives index 2 and takes the middle regime.
        double intervalIndex = (short) (int) floorAdjusted(absX);
        double result;

        if (intervalIndex == 0.0) {
            // For |x| below 1 the series is in x² and multiplied by |x|, so the result is 0 at x =
            // 0.
            result = evalPolynomial(smallCoefficients, 11, absX * absX) * absX;

        } else if (intervalIndex >= 1.0 && intervalIndex <= 2.0) {
            // Expands around |x| = 2, where the constant term 0.4772 is the value; this covers
            // indices 1 and 2.
            result = evalPolynomial(midCoefficients, 23, absX - 2.0);

        } else if (intervalIndex >= 3.0 && intervalIndex <= 4.0) {
            // Expands around |x| = 4 for indices 3 and 4; the constant term is 0.49997.
            result = evalPolynomial(highCoefficients, 20, absX - 4.0);

        } else {
            // Fallback regime, for example |x| = 6: 1/x² ≈ 0.0278, so the series stays near -1 and
            // the result is 0.5 minus a very small density-weighted term.
            result = 0.5 + standardPdf(absX) * evalPolynomial(asymptoticCoefficients, 4, 1.0 / (absX * absX)) / absX;

        }

        // The cumulative value minus 0.5 is odd in x, so negative inputs mirror the positive
        // result.
        if (x < 0.0) {
            return -result;
        }
        return result;

    }

    /** Math.floor that rounds up values lying just below an integer. */
    private static double floorAdjusted(double x) {

        double f = Math.floor(x);

        // Rounds up a value within relative tolerance below the next integer. Example:
        // 2.9999999999999996 floors to 2, its x - 1 matches 2, and 3 is returned.
        if (nearlyEqual(x - 1.0, f) && !nearlyEqual(x, f)) {

            return f + 1;

        }

        return f;

    }

}
