/*
 * Holds an int value with a minimum and maximum that default to 0 and 255; each setter just stores
 * its argument.
 */
package app.sheet;

public class Range {
   private int value;
   private int min = 0;
   private int max = 255;

   Range(int value) {
      this.value = value;
   }

   void setMin(int min) {
      this.min = min;
   }

   void setMax(int max) {
      this.max = max;
   }

   void setValue(int value) {
      this.value = value;
   }

   public int getMax() {
      return this.max;
   }

   public int getValue() {
      return this.value;
   }

   public int getMin() {
      return this.min;
   }
}
