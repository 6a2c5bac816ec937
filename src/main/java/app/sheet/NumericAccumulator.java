/*
 * Multiplies numeric cell values into a running product and reports it as a NumericValue while the
 * product stays valid. snapshot enables the product and resets it to 1. Each later setCell either
 * records a kind-0 value as the target bounds or folds the value into the product. fetch and
 * currentValue both report the product, or ZERO once it has been switched off.
 */
package app.sheet;

class NumericAccumulator extends AbstractPlotter implements Activatable {
   public NumericAccumulator(CellEvaluator evaluator) {
      super(evaluator);
   }

   @Override
   public Attachable bindTo(CellEvaluator evaluator) {
      NumericAccumulator accumulator;
      // Returns a fresh accumulator bound to the given evaluator, or to this one's owner when the
      // argument is null.
      if(evaluator != null) {
         accumulator = new NumericAccumulator(evaluator);
      } else {
         accumulator = new NumericAccumulator(this.owner);
      }

      return accumulator;
   }

   @Override
   public Evaluator fetch(boolean flag) {
      return this.enabled?new NumericValue(this.ratio):NumericValue.ZERO;
   }

   @Override
   public void snapshot() {
      this.enabled = true;
      this.ratio = 1.0D;
   }

   @Override
   public Evaluator currentValue() {
      return this.enabled?new NumericValue(this.ratio):NumericValue.ZERO;
   }

   @Override
   public boolean setCell(int index, Evaluator value) {
      Evaluator resolved = value.resolve(this.owner);
      if(resolved.kind() == 0) {
         this.index = index;
         this.bounds = resolved;
         return true;
      } else {
         // Any value that is not a non-zero number switches the product off until the next
         // snapshot: after 2 and 3 the product is 6, and a following 0 makes every later read
         // ZERO.
         if(this.enabled) {
            if(resolved.kind() == 3) {
               NumericValue number = (NumericValue)resolved;
               if(!number.isExactlyZero()) {
                  this.ratio *= number.getValue();
                  return false;
               }
            }

            this.enabled = false;
         }

         return false;
      }
   }

   // The plotter's stop mark and the error that stopped it, under Activatable's names.
   @Override
   public boolean isDirty() {
      return hasNext();
   }

   @Override
   public Evaluator peek() {
      return next();
   }
}
