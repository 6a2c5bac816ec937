/*
 * Counts how often one target evaluator, compared by reference identity, passes through accumulate
 * (adding the given amount) or filter (adding one). Any other evaluator gets FALSE_VALUE back, and
 * createEmpty reports the running total as a NumericValue.
 */
package app.sheet;

class RunCounter implements ReferenceResolver {
   private Evaluator target;
   private int count = 0;

   RunCounter(Evaluator target) {
      this.target = target;
   }

   @Override
   public Evaluator createEmpty() {
      // The shared ZERO and ONE constants cover counts 0 and 1, so only totals of 2 or more
      // allocate a new NumericValue.
      return this.count == 0 ? NumericValue.ZERO : (this.count == 1 ? NumericValue.ONE : new NumericValue(this.count));
   }

   @Override
   public Evaluator accumulate(Evaluator evaluator, CellEvaluator cellEvaluator, boolean flag, int amount) {
      if (evaluator != this.target) {
         return BooleanValue.FALSE_VALUE;
      } else {
         this.count += amount;
         return null;
      }
   }

   @Override
   public Evaluator filter(Evaluator evaluator, CellEvaluator cellEvaluator, boolean flag) {
      if (evaluator != this.target) {
         return BooleanValue.FALSE_VALUE;
      } else {
         ++this.count;
         return null;
      }
   }

   @Override
   public boolean matches(Evaluator evaluator, boolean flag) {
      // True for every evaluator except the target itself.
      return evaluator != this.target;
   }
}
