/*
 * Formats the body of a date value with a DatePartFormatter, leaving the prefix and suffix to
 * AffixedFormatter.
 */
package app.sheet;

import app.util.Files;

class ScaledFormatter extends AffixedFormatter {
   private DatePartFormatter formatter;
   private boolean lastDigitOnly;

   public ScaledFormatter(FormatSectionParser parser, String prefix, String suffix, boolean alternate, int options) {
      super(parser, prefix, suffix);
      // Option bit 1024 is always added to the caller's options, and alternate selects the
      // alternate calendar.
      this.formatter = new DatePartFormatter(parser, alternate?Calendars.alternate():Calendars.standard(), options | 1024);
      // Set only for the standard calendar when the language id matches 2052. The id is the color
      // index if it is non-zero, otherwise the context's language id.
      this.lastDigitOnly = !alternate && LanguageIds.matches((short)2052, parser.getColorIndex() == 0?parser.getContext().getLanguageId():parser.getColorIndex());
   }

   @Override
   protected void formatBody(StyleConfig style, DateValue date, double value, StringBuilder builder) {
      char[] chars;
      // values after the reference date are shifted back by one day
      if(value > 1.0D && Calendars.isAfter(date, CellConstants.date1900System)) {
         date = date.addDays(-1.0D);
         value -= 1.0D;
      }

      EvalResult result = this.formatter.format(style, date, value, false);
      // An empty result appends nothing.
      if(!result.isEmpty()) {
         chars = result.getChars();
         // Example: a result of "12" appends only "2".
         if(this.lastDigitOnly) {
            builder.append(chars[chars.length - 1]);
         } else {
            builder.append(chars);
         }
      }
   }
}
