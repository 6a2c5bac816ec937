/*
 * evaluate writes two values into arg, which needs at least two slots: slot 0 is the order-2 power
 * value less offset, and slot 1 is -2 times the Powers derivative.
 */
package app.sheet;

class CurveDerivative extends DifferentiableFunction {
   private double offset;
   private double alpha;

   public CurveDerivative(double alpha, double offset) {
      this.alpha = alpha;
      this.offset = offset;
   }

   @Override
   protected void evaluate(double x, double[] arg) {
      arg[0] = Powers.powerFunction(x, this.alpha, 2) - this.offset;
      arg[1] = -2.0D * Powers.powerDerivative(x, this.alpha);
   }
}
