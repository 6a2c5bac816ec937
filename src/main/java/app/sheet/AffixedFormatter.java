/*
 * Writes an optional prefix, a body built by the subclass and an optional suffix into one builder,
 * and uses that text in place of a type 7 result from the superclass's createDateValue.
 */
package app.sheet;

abstract class AffixedFormatter extends DatePatternParser {
   private String prefix;
   private String suffix;

   public AffixedFormatter(FormatSectionParser parser, String prefix, String suffix) {
      super(parser);
      this.prefix = prefix;
      this.suffix = suffix;
   }

   public void setPrefix(String prefix) {
      this.prefix = prefix;
   }

   protected abstract void formatBody(StyleConfig style, DateValue date, double value, StringBuilder builder);

   public void setSuffix(String suffix) {
      this.suffix = suffix;
   }

   /**
    * A null prefix or suffix is skipped, and formatBody writes between them into the same builder.
    */
   public void formatWithAffixes(StyleConfig style, DateValue date, double value, StringBuilder builder) {
      if(this.prefix != null) {
         builder.append(this.prefix);
      }

      this.formatBody(style, date, value, builder);
      if(this.suffix != null) {
         builder.append(this.suffix);
      }

   }

   @Override
   public EvalResult createDateValue(StyleConfig style, DateValue date, double value, boolean flag) {
      // The flag argument is not passed on, because the superclass always receives false; results
      // of any other type come back unchanged.
      EvalResult result = super.createDateValue(style, date, value, false);
      if(result.getType() != 7) {
         return result;
      } else {
         StringBuilder builder;
         StringBuilder text = builder = new StringBuilder();
         this.formatWithAffixes(style, date, value, builder);
         result.setValue(3, ValueMath.toText(text));
         return result;
      }
   }
}
