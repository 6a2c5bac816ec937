/*
 * Collects doubles into a growable array. Each result callback appends one or more values and
 * returns null, while counts and defaults append zeros. getData exposes the backing array itself,
 * of which only the first getSize entries are valid.
 */
package app.sheet;

import app.util.ArrayUtils;

class DoubleArrayWriter extends BaseResolver {
   protected int size = 0;
   protected double[] data;

   public DoubleArrayWriter(int capacity, boolean first, boolean second, boolean third) {
      super(first, second, third);
      this.data = new double[capacity];
   }

   @Override
   public Evaluator createEmpty() {
      return null;
   }

   @Override
   protected Evaluator valueResult(double value) {
      int count = this.size;
      if (count == this.data.length) {
         // Grows by half the current count, but by at least 32: capacity 0 becomes 32, and a full
         // array of 64 becomes 96.
         double[] grown = new double[count + Math.max(32, count >> 1)];
         System.arraycopy(this.data, 0, grown, 0, this.size);
         this.data = grown;
      }

      double[] values = this.data;
      int index = this.size;
      values[index] = value;
      this.size = index + 1;
      return null;
   }

   @Override
   protected Evaluator numberResult(double value, int repeat) {
      int count = this.size;
      if (count + repeat > this.data.length) {
         // Grows by at least repeat: with 10 slots used, length 10 and repeat 100, the new length
         // is 110.
         double[] grown = new double[count + Math.max(repeat, Math.max(32, count >> 1))];
         System.arraycopy(this.data, 0, grown, 0, this.size);
         this.data = grown;
      }

      if (repeat > 1) {
         // Writes indices size through size + repeat - 1 in one call.
         ArrayUtils.fillDoubles(this.data, this.size, this.size + repeat, value);
         this.size += repeat;
      } else {
         double[] values = this.data;
         int index = this.size;
         values[index] = value;
         this.size = index + 1;
      }

      return null;
   }

   /**
    * Nulls are stored as 0.0 and booleanResult is false, so a null cannot be told apart from a real
    * zero.
    */
   @Override
   protected Evaluator countResult(int repeat) {
      return this.numberResult(0.0, repeat);
   }

   @Override
   protected boolean booleanResult() {
      return false;
   }

   @Override
   protected Evaluator defaultResult() {
      return this.valueResult(0.0);
   }

   double[] getData() {
      return this.data;
   }

   int getSize() {
      return this.size;
   }
}
