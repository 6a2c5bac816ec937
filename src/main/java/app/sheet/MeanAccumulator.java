/*
 * Accumulates integers and yields factorial(sum) divided by the product of their factorials, the
 * multinomial coefficient: for 2 and 3 that is 5!/(2!·3!) = 120/12 = 10. Values are truncated to
 * int, and a zero value, a count code or the default case gives BooleanValue.FALSE_VALUE instead
 * of being accumulated.
 */
package app.sheet;

class MeanAccumulator extends BaseResolver {
   private int count = 0;
   private double product = 1.0D;

   public MeanAccumulator() {
      super(false, true, false);
   }

   @Override
   public Evaluator createEmpty() {
      return new NumericValue(Statistics.factorial(this.count) / this.product);
   }

   @Override
   protected Evaluator valueResult(double value) {
      // Truncation means 2.7 counts as 2, and anything between -1 and 1 becomes 0.
      int number = (int)value;
      if (number == 0) {
         return BooleanValue.FALSE_VALUE;
      } else {
         this.count += number;
         this.product *= Statistics.factorial(number);
         return null;
      }
   }

   /**
    * Adds the value repeat times, e.g. 2 repeated 3 times adds 6 to count and multiplies product
    * by 8; a repeat of 0 or 1 still adds it once.
    */
   @Override
   protected Evaluator numberResult(double value, int repeat) {
      int number = (int)value;
      if (number == 0) {
         return BooleanValue.FALSE_VALUE;
      } else {
         if (repeat > 1) {
            do {
               this.count += number;
               this.product *= Statistics.factorial(number);
            } while(--repeat != 0);
         } else {
            this.count += number;
            this.product *= Statistics.factorial(number);
         }

         return null;
      }
   }

   @Override
   protected Evaluator countResult(int code) {
      return BooleanValue.FALSE_VALUE;
   }

   @Override
   protected boolean booleanResult() {
      return true;
   }

   @Override
   protected Evaluator defaultResult() {
      return BooleanValue.FALSE_VALUE;
   }
}
