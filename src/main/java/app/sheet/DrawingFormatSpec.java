/*
 * Collects a drawing element's format settings for one workbook. create copies precision, step,
 * format and pattern from the element, keeps the values only alongside a pattern, and records the
 * owner; enabled, label, style and name keep their defaults.
 */
package app.sheet;

import java.util.ArrayList;

class DrawingFormatSpec {
   boolean enabled = false;
   /**
    * These defaults hold only for specs built directly; create overwrites precision and step with
    * the element's own.
    */
   int precision = 7;
   int step = 1;
   ColorInfo format = null;
   String pattern = null;
   ArrayList values = null;
   Workbook owner = null;
   String label = null;
   IntMap style = null;
   private String name;

   static DrawingFormatSpec create(DrawingElement element, Workbook owner) {
      DrawingFormatSpec spec = new DrawingFormatSpec();
      spec.precision = element.getPrecision();
      spec.step = element.getStep();
      spec.format = element.getFormat();
      spec.pattern = element.getPattern();
      // Values are stored only with a pattern, because their ranges are adjusted to the pattern's
      // length first; otherwise values stays null.
      if(element.getValues() != null && element.getPattern() != null) {
         RangeUtils.splitIntervals(element.getValues(), element.getPattern().length(), element.getReference(), true);
         spec.values = element.getValues();
      }

      spec.owner = owner;
      return spec;
   }

   public String getName() {
      return this.name;
   }

   public void setName(String name) {
      this.name = name;
   }
}
