/*
 * Folds numbers into their running minimum: valueResult and numberResult fold the value, while
 * defaultResult and countResult fold 0. createEmpty reports the minimum, or ZERO when nothing has
 * been folded, and each fold returns BooleanValue.FALSE_VALUE.
 */
package app.sheet;

class MinimumTracker extends BaseResolver {
   private boolean seen;
   private double minimum = 0.0D;

   public MinimumTracker(boolean first, boolean second) {
      super(first, false, second);
      this.reset();
   }

   @Override
   public Evaluator createEmpty() {
      if(this.seen) {
         return new NumericValue(this.minimum);
      }

      return NumericValue.ZERO;
   }

   @Override
   protected Evaluator valueResult(double value) {
      if(this.seen) {
         if(value < this.minimum) {
            this.minimum = value;
         }
      } else {
         this.seen = true;
         this.minimum = value;
      }

      return BooleanValue.FALSE_VALUE;
   }

   @Override
   protected Evaluator numberResult(double value, int index) {
      return this.valueResult(value);
   }

   @Override
   protected Evaluator countResult(int index) {
      return this.defaultResult();
   }

   @Override
   protected boolean booleanResult() {
      // True only once something has been folded and the minimum is 0 or below.
      return this.seen && this.minimum <= 0.0D;
   }

   @Override
   protected Evaluator defaultResult() {
      // Folding 0 lowers a minimum of 5 to 0 and leaves -2 unchanged.
      if(this.seen) {
         if(this.minimum > 0.0D) {
            this.minimum = 0.0D;
         }
      } else {
         this.seen = true;
         this.minimum = 0.0D;
      }

      return BooleanValue.FALSE_VALUE;
   }

   /**
    * minimum is left as is, since the next valueResult overwrites it while seen is false.
    */
   public void reset() {
      this.seen = false;
   }
}
