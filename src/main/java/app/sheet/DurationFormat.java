/*
 * Writes a day-based duration as a whole count of hours, minutes, seconds or days between the
 * affixes set up by the base formatter. The value is scaled to the unit, rounded, cut to an int,
 * and given a minus sign if negative. It is then left-padded to the precision, either with the
 * sub-format's zero digit and the Chinese-numeral grouper, or with ASCII zeros.
 */
package app.sheet;

import app.util.MathUtils;
import app.sheet.PointMath;

class DurationFormat extends AffixedFormatter {
   private ChineseNumberFormatter grouper;
   private int precision;
   private double scale;

   public DurationFormat(FormatSectionParser parser, String prefix, String suffix, int unit, int precision) {
      super(parser, prefix, suffix);
      this.precision = precision;
      double scale;
      // Each scale is the number of units in one day: unit 0 is hours, 1 is minutes, 2 is seconds,
      // and anything else is days.
      switch(unit) {
      case 0:
         scale = 24.0D;
         break;
      case 1:
         scale = 1440.0D;
         break;
      case 2:
         scale = 86400.0D;
         break;
      default:
         scale = 1.0D;
      }

      this.scale = scale;
      // The numeral grouper is only built when the parser reports flags above zero.
      if(parser.getFlags() > 0) {
         this.grouper = new ChineseNumberFormatter(parser);
      } else {
         this.grouper = null;
      }

   }

   @Override
   public boolean isLenient() {
      return false;
   }

   @Override
   public boolean isNumeric() {
      return true;
   }

   @Override
   protected void formatBody(StyleConfig config, DateValue date, double value, StringBuilder builder) {
      double scale = this.scale;
      int digits = 0;
      double scaled;
      // Only the seconds scale (86400) takes this branch. It rounds half away from zero before the
      // int cast. For example, 0.5 days gives 43200.5 and then 43200.
      if(scale > 72000.0D) {
         double product = value * scale;
         scaled = value < 0.0D ? product - 0.5D : product + 0.5D;
      } else {
         // Round the day fraction to whole milliseconds before scaling.
         scaled = MathUtils.round(value * 8.64E7D, 0) / 8.64E7D * this.scale;
      }

      // For the other units the cast truncates toward zero. For example, 1.25 days in hours is
      // 30.0, which gives 30.
      int amount = (int)scaled;
      if(amount < 0) {
         builder.append('-');
         amount = -amount;
      }

      if(this.grouper != null) {
         // A zero amount counts as zero digits, so only the padding is written.
         if(amount != 0) {
            digits = (int)Math.log10(amount) + 1;
         }

         // With precision 3 and amount 7 there is one digit, so two mapped zeros come before the
         // grouped 7.
         if(digits < this.precision) {
            char zero = this.context.getSubFormat().mapDigit('0');

            for(; digits < this.precision; ++digits) {
               builder.append(zero);
            }
         }

         if(amount > 0) {
            this.grouper.format(amount, builder);
         }
      } else {
         String text = PointMath.format(amount);

         for(int length = text.length(); length < this.precision; ++length) {
            builder.append('0');
         }

         builder.append(text);
      }

   }
}
