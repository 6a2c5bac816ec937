/*
 * Tracks the largest number seen while a BaseResolver walks its inputs. valueResult and
 * numberResult raise the running maximum, while defaultResult and countResult count as a zero.
 * Every hook answers FALSE_VALUE. createEmpty then returns the maximum, or ZERO when nothing was
 * recorded.
 */
package app.sheet;

class MaxTracker extends BaseResolver {
   private boolean hasValue = false;
   private double maxValue;

   public MaxTracker(boolean first, boolean second) {
      super(first, false, second);
   }

   @Override
   public Evaluator createEmpty() {
      return this.hasValue ? new NumericValue(this.maxValue) : NumericValue.ZERO;
   }

   @Override
   protected Evaluator countResult(int index) {
      return this.defaultResult();
   }

   @Override
   protected boolean booleanResult() {
      // True only once something has been recorded and the maximum is not negative.
      return this.hasValue && this.maxValue >= 0.0D;
   }

   @Override
   protected Evaluator defaultResult() {
      if(this.hasValue) {
         // A default entry counts as zero. For example, -3 followed by a default entry leaves a
         // maximum of 0.
         if(this.maxValue < 0.0D) {
            this.maxValue = 0.0D;
         }
      } else {
         this.hasValue = true;
         this.maxValue = 0.0D;
      }

      return BooleanValue.FALSE_VALUE;
   }

   @Override
   protected Evaluator valueResult(double value) {
      if(this.hasValue) {
         if(value > this.maxValue) {
            this.maxValue = value;
         }
      } else {
         this.hasValue = true;
         this.maxValue = value;
      }

      return BooleanValue.FALSE_VALUE;
   }

   @Override
   protected Evaluator numberResult(double value, int index) {
      return this.valueResult(value);
   }
}
