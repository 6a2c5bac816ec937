package app.sheet;

import java.text.DecimalFormatSymbols;

/**
 * The symbol scanner a NumberFormatParser uses when its options bring none: the workbook locale's
 * currency symbol, '%', and its decimal and grouping separators. Each scan gives the length of the
 * symbol found at index (0 when there is none); a backward scan looks for the symbol ending at
 * index.
 */
class DefaultFormatFactory implements CharScanner {
   private final String decimal;
   private final String grouping;
   private final String currency;

   DefaultFormatFactory(RenderOptions context) {
      FormatSpec spec = context.getBook();
      DecimalSymbols symbols = spec.getSymbols();
      this.decimal = String.valueOf(symbols.decimalSeparator);
      this.grouping = String.valueOf(symbols.groupingSeparator);
      this.currency = DecimalFormatSymbols.getInstance(spec.getLocale()).getCurrencySymbol();
   }

   private static int match(char[] chars, int index, String symbol, boolean backward) {
      int length = symbol.length();
      int start = backward ? index - length + 1 : index;
      if(length == 0 || start < 0 || start + length > chars.length) {
         return 0;
      }
      for(int i = 0; i < length; ++i) {
         if(chars[start + i] != symbol.charAt(i)) {
            return 0;
         }
      }
      return length;
   }

   public int scanDigit(char[] chars, int index) {
      return match(chars, index, this.decimal, false);
   }

   public int scanSign(char[] chars, int index) {
      return match(chars, index, this.grouping, false);
   }

   public int scanExponent(char[] chars, int index) {
      return index < chars.length && (chars[index] == 'E' || chars[index] == 'e') ? 1 : 0;
   }

   public int scanFraction(char[] chars, int index) {
      return match(chars, index, "/", false);
   }

   public ScanResult scanNumber(char[] chars, int index) {
      return this.scanRange(chars, index, chars.length);
   }

   public int scanGroup(char[] chars, int index) {
      return this.scanSign(chars, index);
   }

   public int appendDigits(char[] chars, int index, StringBuilder builder) {
      int i = index;
      while(i < chars.length && chars[i] >= '0' && chars[i] <= '9') {
         builder.append(chars[i++]);
      }
      return i - index;
   }

   public int appendFraction(char[] chars, int index, StringBuilder builder) {
      int point = this.scanDigit(chars, index);
      if(point == 0) {
         return 0;
      }
      builder.append('.');
      return point + this.appendDigits(chars, index + point, builder);
   }

   // A stretch that starts with a digit; null when none starts at start.
   public ScanResult scanRange(char[] chars, int start, int end) {
      return start < end && start < chars.length && chars[start] >= '0' && chars[start] <= '9' ? new ScanResult() : null;
   }

   // The currency symbol.
   public int scanInteger(char[] chars, int index, boolean backward) {
      return match(chars, index, this.currency, backward);
   }

   // The percent sign.
   public int scanDecimal(char[] chars, int index, boolean backward) {
      return match(chars, index, "%", backward);
   }
}
