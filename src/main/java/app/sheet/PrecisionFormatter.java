package app.sheet;

/**
 * Writes a fractional part of fixed width after the decimal separator.
 */
class PrecisionFormatter extends AffixedFormatter {
   private int digits;

   public PrecisionFormatter(FormatSectionParser parser, String prefix, String suffix, int digits) {
      super(parser, prefix, suffix);
      this.digits = digits;
   }

   @Override
   protected void formatBody(StyleConfig config, DateValue date, double value, StringBuilder builder) {
      int integerPart = date.getMillisecond();
      // Digit count 1 keeps the hundreds, for example 456 to 4, and 2 keeps the tens, giving 45;
      // other counts leave the value as is.
      switch(this.digits) {
      case 1:
         integerPart = (int)((float)integerPart / 100.0F);
         break;
      case 2:
         integerPart = (int)((float)integerPart / 10.0F);
      }

      builder.append(this.context.getContext().getSymbols().getDecimalChar());
      String text = PointMath.intToText(integerPart);
      DigitMapper mapper = this.context.getSubFormat();
      char padChar;
      int length;
      if (mapper != null) {
         // Zero padding fills up to the digit count, for example 5 with two digits prints "05";
         // with a mapper the pad character is mapped too.
         if (text.length() < this.digits) {
            padChar = mapper.mapDigit('0');
            length = text.length();

            for(int limit = this.digits; length < limit; ++length) {
               builder.append(padChar);
            }
         }

         text = mapper.transform(text);
      } else {
         padChar = '0';
         length = text.length();

         for(int limit = this.digits; length < limit; ++length) {
            builder.append(padChar);
         }
      }

      builder.append(text);
   }
}
