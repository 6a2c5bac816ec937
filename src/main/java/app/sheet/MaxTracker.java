package app.sheet;

class MaxTracker extends Accumulator {
   private boolean hasValue = false;
   private double maxValue;

   public MaxTracker(boolean first, boolean second) {
      // The middle flag passed to Accumulator is always false.
      super(first, false, second);
   }

   @Override
   public Evaluator createEmpty() {
      // Before any value arrives, the result is ZERO.
      return this.hasValue ? new NumericValue(this.maxValue) : NumericValue.ZERO;
   }

   @Override
   protected Evaluator finish(int index) {
      return this.resolveZero();
   }

   @Override
   protected boolean hasPositiveMax() {
      return this.hasValue && this.maxValue >= 0.0D;
   }

   @Override
   protected Evaluator resolveZero() {
      // Counts zero as a candidate: a negative max is raised to 0, and a first call seeds 0.
      if(this.hasValue) {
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
   protected Evaluator updateMax(double value) {
      if(this.hasValue) {
         if(value > this.maxValue) {
            this.maxValue = value;
         }
      } else {
         // The first value seeds the max even when it is negative.
         this.hasValue = true;
         this.maxValue = value;
      }

      return BooleanValue.FALSE_VALUE;
   }

   @Override
   protected Evaluator updateMaxAt(double value, int index) {
      return this.updateMax(value);
   }
}
