/*
 * Computes the F distribution for the sheet. fDensity gives the density and fCdf the upper-tail
 * probability through the regularized beta function. fQuantile inverts that tail by handing a
 * residual to a root finder. Quantile and tail run in the same direction, so probability 0 maps to
 * a very large x and probability 1 maps to x of 0.
 */
package app.sheet;

abstract class FDistribution {
   public static double fDensity(double x, double df1, double df2) {
      // The density is zero at and below zero, so the division by x below never sees zero.
      if (x <= 0.0D) {
         return 0.0D;
      } else {
         double ratio = Math.pow(df1 * x, df1) * Math.pow(df2, df2) / Math.pow(df1 * x + df2, df1 + df2);
         return Math.sqrt(ratio) / x / BetaFunctions.beta(df1 / 2.0D, df2 / 2.0D);
      }
   }

   // error[0] stays true unless a result was found
   public static double fQuantile(double p, double df1, double df2, boolean[] error) {
      error[0] = true;
      // Both degrees of freedom must lie in [1, 1e10) and p in [0, 1]; anything else leaves
      // error[0] true and returns NaN.
      if (!(p < 0.0D) && !(p > 1.0D) && !(df1 < 1.0D) && !(df2 < 1.0D) && !(df1 >= 1.0E10D) && !(df2 >= 1.0E10D)) {
         if (p == 0.0D) {
            error[0] = false;
            return 1.0E9D;
         } else if (p == 1.0D) {
            error[0] = false;
            return 0.0D;
         } else {
            try {
               RootFinder solver = new ResidualFunction(df1, df2, p);
               // Very small tail probabilities lie far out on the x axis, so the search starts at
               // 2000 instead of 1.
               if (p < 1.0E-5D) {
                  if (solver.solve(2000.0D, 100, 1.0E-10D)) {
                     error[0] = false;
                     return solver.result();
                  } else {
                     return Double.NaN;
                  }
               } else {
                  if (solver.solve(1.0D, 100, 1.0E-10D)) {
                     error[0] = false;
                     return solver.result();
                  } else {
                     return Double.NaN;
                  }
               }
            } catch (Exception e) {
               // A thrown exception returns 0 with error[0] still true, so callers must check the
               // flag, not the value.
               return 0.0D;
            }
         }
      } else {
         return Double.NaN;
      }
   }

   public static double fCdf(double x, double df1, double df2) {
      // Out-of-range arguments give 0 here, not NaN.
      if (!(x < 0.0D) && !(df1 < 1.0D) && !(df2 < 1.0D) && !(df1 >= 1.0E10D) && !(df2 >= 1.0E10D)) {
         if (x == 0.0D) {
            return 1.0D;
         } else {
            // Example: df1 4, df2 10 and x 2.5 give betaX = 10 / 20 = 0.5, which is passed with
            // the halved degrees of freedom in swapped order.
            double betaX = df2 / (df2 + df1 * x);
            double halfDf2 = df2 / 2.0D;
            double halfDf1 = df1 / 2.0D;

            try {
               return BetaFunctions.regularized(betaX, halfDf2, halfDf1);
            } catch (Exception e) {
               return 0.0D;
            }
         }
      } else {
         return 0.0D;
      }
   }
}
