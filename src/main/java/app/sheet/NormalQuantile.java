/*
 * Computes the inverse of the standard normal cumulative distribution: given a probability p, it
 * returns z with P(Z ≤ z) = p. The range is split into three bands, each approximated by a ratio
 * of two degree-7 polynomials that rationalFunction evaluates. The central band covers p within
 * 0.425 of 0.5; the two tail bands work on sqrt(-ln) of the smaller tail probability and are
 * mirrored by sign for the lower side.
 */
package app.sheet;

abstract class NormalQuantile {

    private static final double A_NUMERATOR[] = { 3.3871328727963665,
            133.14166789178438, 1971.5909503065513,
            13731.69376550946, 45921.95393154987,
            67265.7709270087, 33430.57558358813,
            2509.0809287301227 };
    private static final double A_DENOMINATOR[] = { 1.0, 42.31333070160091,
            687.1870074920579, 5394.196021424751,
            21213.794301586597, 39307.89580009271,
            28729.085735721943, 5226.495278852854 };

    /**
     * The 0.180625 in centralApprox is this bound squared, so r falls from 0.180625 at q = 0 to 0
     * at the band edge.
     */
    private static final double A_LOW_BOUND = 0.425D;

    static double centralApprox(double q) {
        double r;
        r = 0.180625 - q * q;
        return q * rationalFunction(A_NUMERATOR, 8, A_DENOMINATOR, 8, r);
    }

    /**
     * Evaluates both polynomials by Horner's rule, with index 0 as the constant term. The counts
     * must be at least 1 and no larger than the arrays. For example, with numerator {a0, a1}, f =
     * a1·r + a0.
     */
    static double rationalFunction(double[] numerator, int numCount,
                            double[] denominator, int denomCount, double r) {
        int i;
        double f;

        i = numCount-1;
        f = numerator[i];
        while (i > 0) {
            f = f * r + numerator[i-1];
            i--;
        }
        i = denomCount-1;
        double g = denominator[i];
        while (i > 0) {
            g = g * r + denominator[i-1];
            i--;
        }
        return f/g;
    }

    private static final double B_NUMERATOR[] = { 1.4234371107496835,
            4.630337846156546, 5.769497221460691,
            3.6478483247632045, 1.2704582524523684,
            0.2417807251774506, 0.022723844989269184,
            0.0007745450142783414 };
    private static final double B_DENOMINATOR[] = { 1.0, 2.053191626637759,
            1.6763848301838038, 0.6897673349851,
            0.14810397642748008, 0.015198666563616457,
            0.0005475938084995345, 1.0507500716444169e-09 };
    private static final double B_CRITICALVALUE = 1.6D;
    /**
     * r already exceeds about 1.61 here, because the tail probability is below 0.075 in this
     * branch. Subtracting 1.6 shifts it near 0 for the polynomials.
     */
    static double intermediateTail(double r) {
        return rationalFunction(B_NUMERATOR, 8, B_DENOMINATOR, 8, r
                - B_CRITICALVALUE);
    }

    private static final double C_NUMERATOR[] = { 6.657904643501103,
            5.463784911164114, 1.7848265399172913,
            0.29656057182850487, 0.026532189526576124,
            0.0012426609473880784, 2.7115555687434876e-05,
            2.0103343992922881e-07 };
    private static final double C_DENOMINATOR[] = { 1.0, 0.599832206555888,
            0.1369298809227358, 0.014875361290850615,
            0.0007868691311456133, 1.8463183175100548e-05,
            1.421511758316446e-07, 2.0442631033899397e-15 };
    private static final double C_CRITICALVALUE = 5.0D;
    static double farTail(double r) {
        return rationalFunction(C_NUMERATOR, 8, C_DENOMINATOR, 8, r
                - C_CRITICALVALUE);
    }

    public static double inverseNormalCdf(double p) {
        // Exact 0 and 1 have no finite quantile and return ±100000 instead.
        if (p == 1.0)
            return 100000.0;
        if (p == 0.0)
            return -100000.0;
        double q = p - 0.5;
        // p = 0.5 gives q = 0, so the result is 0.
        if (Math.abs(q) <= A_LOW_BOUND)
            return centralApprox(q);
        // Uses the smaller tail probability, so one set of tail polynomials serves both sides.
        double r = q < 0.0 ? p : 1.0 - p;
        r = Math.sqrt(-Math.log(r));
        // r ≤ 5 means a tail probability of at least e^-25, about 1.4e-11; smaller probabilities
        // use farTail. For p = 0.975, r = sqrt(-ln 0.025) ≈ 1.92, so intermediateTail gives about
        // 1.96.
        double v = r <= C_CRITICALVALUE ? intermediateTail(r)
                : farTail(r);
        // A negative q means the lower tail, so the upper-tail value is negated.
        return q < 0 ? -v : v;
    }
}
