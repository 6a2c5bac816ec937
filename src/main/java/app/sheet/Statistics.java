/*
 * Computes sums, means, deviations, skewness and kurtosis over the index range y inclusive to z
 * exclusive of a double array, plus factorial, double factorial and gcd. Deviations build on mean,
 * which builds on sum; skewness and kurtosis return ErrorValue.divZero for too few values or zero
 * spread.
 */
package app.sheet;

/**
 * Statistical helper functions over ranges of an array.
 */
abstract class Statistics {
     /**
      * Multiplies u, u-2 and so on while above 1, e.g. 7 gives 105; u of 1 or less gives 1.
      */
     static double  doubleFactorial(int u){ double d = 1; int i;
        for(i = u; i > 1; i -= 2) d *= i;
        return d;
    }

    public static double sum(double[] x, int y, int z){ double sum = 0;
        for(int i = y; i < z; ++i)
            sum += x[i];
        return sum;
    }
     static int gcd(int u, int v)
    {
        if (u == 0) return v;
        if (v == 0) return u;

        if (u >= v) {
            // swap
            int temp = u;
            u = v;
            v = temp;
        }

        // Euclid's remainder loop, e.g. 12 and 18: 18 % 12 = 6, 12 % 6 = 0, result 6.
        while (u != 0) {
            int temp = v % u;
            v = u;
            u = temp;
        }
        return v;
    }
     static double  factorial(int u){ double d = 1; int i;
        for(i = 2; i <= u; ++i) d *= i;
        return d;
    }
    /**
     * An empty range gives 0 instead of dividing by zero.
     */
    public static double mean(double[] x, int y, int z){ return z == y ? 0.0 : sum(x, y, z) / (double)(z -y); }

    /**
     * Divides by n - 1, so a one-value range gives 0/0, which is NaN.
     */
    public static double sampleStandardDeviation(double[] x, int y, int z){ return Math.sqrt(sumOfSquaredDeviations(x, y, z) / (double)(z - y - 1)); }
    public static double populationStandardDeviation(double[] x, int y, int z){ return Math.sqrt(sumOfSquaredDeviations(x, y, z) / (double)(z - y)); }
    public static double sumOfSquaredDeviations(double[] x, int y, int z){ double u = mean(x, y, z); double sum = 0.0;


        for(int i = y; i < z; ++i) sum += (x[i] - u) * (x[i] - u);

        return sum;
    }
    public static double meanAbsoluteDeviation(double[] x, int y, int z){ double u = mean(x, y, z); double sum = 0.0;

        for(int i = y; i < z; ++i) sum += Math.abs(x[i] - u);
        return sum / (double)(z - y);
    }
    public static Evaluator skewness(double[] x, int y, int z){ int u = z - y; if (u < 3) return ErrorValue.divZero;


        double u2= mean(x, y, z); double sum = 0.0;

        for(int i = y; i < z; ++i) sum += (x[i] - u2) * (x[i] - u2);
        double stdDeviation = Math.sqrt(sum / (u - 1));

        if (stdDeviation == 0.0) return ErrorValue.divZero;
        sum = 0.0;
        for(int i = y; i < z; ++i){ double v = (x[i]- u2) / stdDeviation; sum = sum + (v * v * v); }
        // Scales the sum of cubed standardized deviations, using the sample standard deviation, by
        // n / ((n-1)(n-2)).
        return new NumericValue(sum * u / ((u - 1) * (u - 2)));
    }
    public static Evaluator kurtosis(double[] x, int y, int z){ int u = z - y; if (u < 4) return ErrorValue.divZero;


        double u2= mean(x, y, z); double sum = 0.0;

        for(int i = y; i < z; ++i) sum += (x[i] - u2) * (x[i] - u2);
        double stdDeviation = Math.sqrt(sum / (u - 1));

        if (stdDeviation == 0.0) return ErrorValue.divZero;
        sum = 0.0;
        for(int i = y; i < z; ++i){ double v = (x[i]- u2) / stdDeviation; sum = sum + (v * v * v * v); }
        double n = u;
        // Scales the sum of fourth powers by (n+1)n/((n-1)(n-2)(n-3)), then subtracts
        // 3(n-1)^2/((n-2)(n-3)).
        return new NumericValue((n + 1) * n / ((n - 1) * (n - 2) * (n - 3)) * sum - 3 * (n - 1) * (n - 1) / ((n - 2) * (n - 3)));
    }

};
