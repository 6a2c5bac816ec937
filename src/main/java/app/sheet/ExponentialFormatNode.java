/*
 * Formats a number as text no wider than a given width, using plain digits when they fit and E
 * notation otherwise, and wraps the result in optional left and right operand texts. evaluateValue
 * passes numeric inputs to formatValue. formatValue takes the absolute value, evaluates the
 * operands against it, gets the width from the owner or the context default, and calls
 * formatDigits. It then joins the minus sign, left text, digits and right text into one char
 * array. formatDigits builds its text with trimZeros, appendZeros and appendExponent, which all
 * use the separator read in the constructor.
 */
package app.sheet;

import app.sheet.ValueMath;

class ExponentialFormatNode extends TokenParser {
   /**
    * For n from 1 to 15, entry n is 10^n − 0.5: a value at or above it rounds to n+1 integer
    * digits, which cannot fit in n characters, so it marks the plain-versus-exponent cut for width
    * n. The width must be 0 to 16 to index it.
    */
   private static double[] THRESHOLDS = { 0.95D, 9.5D, 99.5D, 999.5D, 9999.5D, 99999.5D, 999999.5D, 9999999.5D, 99999999.5D, 999999999.5D, 9999999999.5D, 99999999999.5D, 999999999999.5D, 9999999999999.5D, 99999999999999.5D, 999999999999999.5D, 1.0E16D };

   private char separator;

   private ExprNode left;

   private ExprNode right;

   private boolean hasOperands;

   private boolean leftIsBool;

   private boolean rightIsBool;

   private ChineseNumberFormatter subFormatter;

   /**
    * Either operand may be null. leftIsBool or rightIsBool is set only when that operand has token
    * type 3 and, cast to DatePatternParser, reports isLenient.
    */
   public ExponentialFormatNode(FormatSectionParser parser, TokenParser exprNode1, TokenParser exprNode2) {
      super(parser);
      initSeparator(parser.getContext());
      this.left = exprNode1;
      this.right = exprNode2;
      this.hasOperands = false;
      this.leftIsBool = false;
      this.rightIsBool = false;
      if (exprNode1 != null) {
         this.hasOperands = true;
         if (exprNode1.getTokenType() == 3 && ((DatePatternParser)exprNode1).isLenient())
            this.leftIsBool = true;
      }
      if (exprNode2 != null) {
         this.hasOperands = true;
         if (exprNode2.getTokenType() == 3 && ((DatePatternParser)exprNode2).isLenient())
            this.rightIsBool = true;
      }
      // A positive flag value makes formatValue use ChineseNumberFormatter instead of
      // formatDigits.
      if (parser.getFlags() > 0)
         this.subFormatter = new ChineseNumberFormatter(parser);
   }

   // Renders a positive value in at most exponentLen characters, switching to E notation
   // when the plain form does not fit; returns null when the value cannot be shown.
   private String formatDigits(StyleConfig config, double value, int exponentLen) {
      if (value == 0.0D)
         return "0";
      int numDigits = 0;
      StringBuilder sb;
      int wholeLen;
      int wholePart;
      // At or above 9999.5 the integer part has five or more digits, so widths below 5 cannot hold
      // even the shortest form, 1E+05.
      if (value >= 9999.5D) {
         if (exponentLen < 5)
            return null;
         sb = new StringBuilder(exponentLen);
         wholeLen = (int)Math.log10(value);
         // Scientific form keeps exponentLen − 6 digits after the separator; the 6 covers the lead
         // digit, the separator, E, the sign and two exponent digits, and becomes 7 for
         // three-digit exponents. For 123456789 at width 8: decimalLen 2, divide by 10^6, round to
         // 123, giving 1.23E+08.
         if (value >= THRESHOLDS[exponentLen]) {
            int decimalLen = exponentLen - ((wholeLen <= 99) ? 6 : 7);
            wholePart = wholeLen;
            if (decimalLen > 0)
               wholePart = wholeLen - decimalLen;
            double factor = Math.pow(10.0D, wholePart);
            sb.append((long)(value / factor + 0.5D));
            // A carry adds a mantissa digit: 999600 at width 5 rounds to 10, the exponent rises to
            // 6, and the result is 1E+06.
            if (sb.length() > ((decimalLen > 0) ? (1 + decimalLen) : 1))
               wholeLen++;
            trimZeros(sb, 0);
            appendExponent(sb, wholeLen);
         } else {
            // In plain form, wholePart is the integer digits plus the separator, and the value is
            // scaled to the places left. For 12345.678 at width 8, it scales by 100, rounds to
            // 1234568 and gives 12345.68.
            wholePart = wholeLen + 2;
            double factor = value;
            if (exponentLen > wholePart)
               factor = value * Math.pow(10.0D, (exponentLen - wholePart));
            sb.append((long)(factor + 0.5D));
            // A carry lengthens the integer part: 99999.999 at width 8 rounds to 10000000, and
            // trimming leaves 100000.
            if (sb.length() > ((exponentLen >= wholePart) ? (exponentLen - 1) : exponentLen))
               wholeLen++;
            trimZeros(sb, wholeLen);
            if (sb.length() > wholeLen + 1)
               sb.insert(wholeLen + 1, this.separator);
         }
      } else {
         String temp;
         double factor;
         // wholePart is the position of the first significant digit after the separator: 0.05
         // gives 2, 0.5 gives 1.
         if (value < 1.0D) {
            wholePart = -((int)Math.floor(Math.log10(value)));
            if (wholePart < exponentLen - 1) {
               sb = new StringBuilder(exponentLen);
               // Reachable only for widths of 7 or more, since wholePart is at least 4 and below
               // exponentLen − 1.
               if (exponentLen >= 5 && wholePart >= 4 && exponentLen != 6) {
                  // temp has exponentLen − 5 digits unless rounding reaches 0.001; then the short
                  // plain form after this block is used.
                  if (wholePart != 4 || (temp = Long.toString(
                        (long)(value * Math.pow(10.0D, exponentLen - 2) + 0.5D))).length() <= exponentLen - 5) {
                     boolean carryCheck = true;
                     if (exponentLen > 6) {
                        // factor normally has exponentLen − 5 digits; one more means a carry, so
                        // wholePart drops by one and the exponent form is forced.
                        factor = value * Math.pow(10.0D, (exponentLen + wholePart - 6));
                     } else {
                        factor = value * Math.pow(10.0D, wholePart);
                     }
                     sb.append((long)(factor + 0.5D));
                     if (sb.length() > exponentLen - 5) {
                        wholePart--;
                     } else {
                        carryCheck = false;
                     }
                     trimZeros(sb, 0);
                     // Without a carry the plain form is kept when it fits. 0.00001234 at width 10
                     // stays 0.00001234, but 0.0000123456789 rounds to 12346, which would need 11
                     // characters, so it becomes 1.2346E-05.
                     if (carryCheck || sb.length() >= exponentLen - wholePart) {
                        appendExponent(sb, -wholePart);
                     } else {
                        String frac = ValueMath.toText(sb);
                        sb.setLength(0);
                        appendZeros(sb, wholePart);
                        sb.append(frac);
                     }
                     return ValueMath.toText(sb);
                  }
                  // For 0.00099999999 at width 8, temp rounds to 1000, four digits where three
                  // fit, so the result is 0.001.
                  appendZeros(sb, 3);
                  sb.append(temp.charAt(0));
               } else {
                  appendZeros(sb, wholePart);
                  wholeLen = sb.length();
                  factor = value * Math.pow(10.0D, exponentLen - 2);
                  sb.append((long)(factor + 0.5D));
                  int numZeros = sb.length() - wholeLen;
                  int baseLen = exponentLen - 1 - wholePart;
                  // On a carry the extra digit replaces the last leading zero, or drops the 0 and
                  // separator when wholePart is 1. For 0.0999999 at width 6, 0.0 plus 1000 becomes
                  // 0.1000 and then 0.1. For 0.99999 at width 5 the result is 1.
                  if (numZeros > baseLen) {
                     if (wholePart > 1) {
                        numDigits = wholeLen - 1;
                        sb.delete(numDigits, numDigits + 1);
                        numDigits = wholeLen - 2;
                     } else {
                        sb.delete(0, 2);
                     }
                  } else {
                     numDigits = wholeLen;
                  }
                  trimZeros(sb, numDigits);
               }
            } else {
               // Too small for plain digits at this width. Widths under 5 round to 0, 1, 0.1 or
               // 0.01; for 0.006 at width 4, wholePart is 3 and the result is 0.01.
               if (exponentLen < 5) {
                  if (wholePart == 1)
                     return (value >= 0.5D) ? "1" : "0";
                  if (wholePart >= exponentLen)
                     return "0";
                  if (wholePart == 2)
                     return (value >= 0.05D) ? "0.1" : "0";
                  return (value >= 0.005D) ? "0.01" : "0";
               }
               sb = new StringBuilder(exponentLen);
               // The negative exponent uses the same mantissa rule: 1.2345E-8 at width 8 scales by
               // 10^10, rounds to 123 and gives 1.23E-08.
               wholeLen = exponentLen - ((wholePart <= 99) ? 6 : 7);
               int decimalLen = wholePart;
               if (wholeLen > 0)
                  decimalLen = wholePart + wholeLen;
               factor = Math.pow(10.0D, decimalLen);
               sb.append((long)(value * factor + 0.5D));
               if (sb.length() > ((wholeLen > 0) ? (1 + wholeLen) : 1))
                  wholePart--;
               trimZeros(sb, 0);
               appendExponent(sb, -wholePart);
            }
            return ValueMath.toText(sb);
         }
         // Values from 1 up to 9999.5 give null when the rounded integer exceeds the width, such
         // as 123 at width 2.
         if (value >= THRESHOLDS[exponentLen])
            return null;
         if (value >= 1000.0D) {
            numDigits = 3;
         } else if (value >= 100.0D) {
            numDigits = 2;
         } else if (value >= 10.0D) {
            numDigits = 1;
         }
         wholePart = numDigits + 2;
         factor = value;
         // For 3.14159 at width 4, scaling by 100 gives 314, shown as 3.14. 9.999 carries to 1000,
         // numDigits rises to 1, and trimming leaves 10.
         if (exponentLen > wholePart)
            factor = value * Math.pow(10.0D, (exponentLen - numDigits - 2));
         sb = new StringBuilder(exponentLen);
         sb.append((long)(factor + 0.5D));
         if (sb.length() > ((exponentLen >= wholePart) ? (exponentLen - 1) : exponentLen))
            numDigits++;
         trimZeros(sb, numDigits);
         if (sb.length() > numDigits + 1)
            sb.insert(numDigits + 1, this.separator);
      }
      return ValueMath.toText(sb);
   }

   /**
    * Drops trailing '0' characters but never one at index minLen or earlier, so at least minLen +
    * 1 characters stay.
    */
   private void trimZeros(StringBuilder sb, int minLen) {
      int len;
      for (len = sb.length() - 1;
            len > minLen && sb.charAt(len) == '0'; len--);
      sb.setLength(len + 1);
   }

   /**
    * Sets only the bullet fill when the value cannot be shown: a negative value with a lenient
    * operand, an operand error, a width below 1, or a null from formatDigits. Otherwise it writes
    * type-2 text.
    */
   private void formatValue(StyleConfig config, double value, EvalResult result) {
      String value1;
      boolean isNegative;
      if (value < 0.0D) {
         value = -value;
         isNegative = true;
      } else {
         isNegative = false;
      }
      EvalResult left = null, right = null;
      // Operands are evaluated as type 14 against the absolute value, so their text does not
      // depend on the sign.
      if (this.hasOperands) {
         if (isNegative && (this.leftIsBool || this.rightIsBool)) {
            result.setFill(config.getBulletChar());
            return;
         }
         if (this.left != null) {
            left = this.left.evaluateValue(config, 14, Double.valueOf(value));
            if (left.isError()) {
               result.setFill(config.getBulletChar());
               return;
            }
         }
         if (this.right != null) {
            right = this.right.evaluateValue(config, 14, Double.valueOf(value));
            if (right.isError()) {
               result.setFill(config.getBulletChar());
               return;
            }
         }
      }
      if (this.subFormatter != null)
         value1 = ValueMath.toText(this.subFormatter.format(value, null));
      else {
         StringBuilder pattern;
         int numDigits;
         // Without an owner the width is the context default; with one, it is looked up from the
         // joined operand texts and the sign.
         if (config.getOwner() == null) {
            numDigits = this.context.getContext().getDefaultDigits();
         } else {
            pattern = null;
            if (this.hasOperands) {
               pattern = new StringBuilder();
               if (left != null)
                  pattern.append(left.getText());
               if (right != null)
                  pattern.append(right.getText());
            }
            numDigits = config.getOwner().findFlag((pattern != null) ?
                  ValueMath.toText(pattern) : null, isNegative);
         }
         if (numDigits < 1) {
            result.setFill(config.getBulletChar());
            return;
         }
         if (value == 0.0D) {
            value1 = "0";
         } else {
            value1 = formatDigits(config, value, numDigits);
            if (value1 == null) {
               result.setFill(config.getBulletChar());
               return;
            }
         }
      }
      char[] array = value1.toCharArray();
      // The sign goes before the left text: -1.5 with left text $ gives -$1.5. appendArray gets
      // the offset where each operand's text lands, and empty operands take no space.
      if (this.hasOperands) {
         int startIndex;
         char[] newArray = new char[((left != null && !left.isEmpty()) ? left.getChars().length : 0) + (isNegative ?
               1 : 0) + array.length + (
               (right != null && !right.isEmpty()) ? right.getChars().length : 0)];
         if (isNegative) {
            newArray[0] = '-';
            startIndex = 1;
         } else {
            startIndex = 0;
         }
         if (left != null) {
            appendArray(result, left, startIndex);
            if (!left.isEmpty()) {
               char[] leftArray = left.getChars();
               System.arraycopy(leftArray, 0, newArray, startIndex, leftArray.length);
               startIndex += leftArray.length;
            }
         }
         System.arraycopy(array, 0, newArray, startIndex, array.length);
         startIndex += array.length;
         if (right != null) {
            appendArray(result, right, startIndex);
            if (!right.isEmpty()) {
               char[] rightArray = right.getChars();
               System.arraycopy(rightArray, 0, newArray, startIndex, rightArray.length);
            }
         }
         array = newArray;
      } else if (isNegative) {
         char[] newArray2 = new char[array.length + 1];
         newArray2[0] = '-';
         System.arraycopy(array, 0, newArray2, 1, array.length);
         array = newArray2;
      }
      result.setValue(2, array);
   }

   private void initSeparator(FormatSpec spec) {
      this.separator = spec.getSymbols().getDecimalSeparator();
   }

   /**
    * Writes 0, the separator and count − 1 more zeros, so count 4 gives 0.000.
    */
   private void appendZeros(StringBuilder builder, int count) {
      builder.append('0');
      builder.append(this.separator);
      for (int i = 1; i < count; i++)
         builder.append('0');
   }

   /**
    * The separator follows the lead digit only when more digits follow, so 1 gives 1E+05 and 123
    * gives 1.23E+08. Exponents below 10 get a leading zero.
    */
   private void appendExponent(StringBuilder builder, int exponent) {
      if (builder.length() > 1)
         builder.insert(1, this.separator);
      builder.append("E");
      if (exponent >= 0) {
         builder.append('+');
      } else {
         builder.append('-');
         exponent = -exponent;
      }
      if (exponent < 10)
         builder.append('0');
      builder.append(exponent);
   }

   @Override
   public int getTokenType() {
      return 0;
   }

   @Override
   public EvalResult evaluateValue(StyleConfig config, int argType, Object value) {
      // Only a base result of type 7 is reformatted. The casts require Boolean for 3, Integer for
      // 9, Double for 14 and DateValue for 16.
      EvalResult result = super.evaluateValue(config, argType, value);
      if (result.getType() == 7)
         switch (argType) {
         case 3:
            setBoolResult(config, (Boolean)value, result);
            break;
         case 9:
            formatValue(config, ((Integer)value).intValue(), result);
            break;
         case 14:
            formatValue(config, ((Double)value).doubleValue(), result);
            break;
         case 16:
            formatValue(config, numericValue((DateValue)value), result);
            break;
         default:
            setResultValue(value, argType, result);
            break;
         } 
      return result;
   }

   @Override
   public int getSubType() {
      return 0;
   }

   public ExprNode getLeft() {
      return this.left;
   }

   public ExprNode getRight() {
      return this.right;
   }
}
