/*
 * Writes a number's digits with CJK place units after them, so 3000000 becomes 3, 百, 万, with each
 * digit going through a DigitMapper. The constructor picks a fifteen-entry unit table and two
 * switches from the parser's flags and getColorIndex value. Without a table, format just appends
 * the number text. Otherwise format walks the integer digits left to right, gives each a unit by
 * its distance from the ones digit, folds runs of zeros, and copies any fraction digits after a
 * point.
 */
package app.sheet;

class ChineseNumberFormatter {
   private DigitMapper digits;
   /**
    * Entry i is the unit for place ten to the power i+1; entries 3, 7 and 11 are the group units
    * for four, eight and twelve zeros.
    */
   private char[] units;
   private boolean plain;
   /**
    * When set, one zero digit is written for a run of zeros that comes before a nonzero digit.
    */
   private boolean fillZeros;
   /**
    * When clear, a digit 1 is left out before a unit whose index mod 4 is 0, 1 or 2, but kept
    * before group units and in the ones place.
    */
   private boolean alwaysDigit;

   public ChineseNumberFormatter(FormatSectionParser parser) {
      this.digits = parser.getSubFormat();
      int flags = parser.getFlags();
      // Flags 2 selects the financial unit characters and flags 1 or 3 the ordinary ones; any
      // other flags value leaves units null.
      if(flags == 2) {
         switch(parser.getColorIndex()) {
         case 4:
            this.units = new char[]{'拾', '佰', '仟', '万', '拾', '佰', '仟', '亿', '拾', '佰', '仟', '兆', '拾', '佰', '仟'};
            this.alwaysDigit = true;
            this.fillZeros = true;
            break;
         case 2052:
            this.units = new char[]{'拾', '佰', '仟', '万', '拾', '佰', '仟', '亿', '拾', '佰', '仟', '兆', '拾', '佰', '仟'};
            this.alwaysDigit = true;
            this.fillZeros = true;
            break;
         case 1028:
         case 3076:
         case 4100:
         case 5124:
         case 31748:
            this.units = new char[]{'拾', '佰', '仟', '萬', '拾', '佰', '仟', '億', '拾', '佰', '仟', '兆', '拾', '佰', '仟'};
            this.alwaysDigit = true;
            this.fillZeros = true;
            break;
         case 17:
         case 18:
         case 1041:
         case 1042:
            this.units = new char[]{'拾', '百', '阡', '萬', '拾', '百', '阡', '億', '拾', '百', '阡', '兆', '拾', '百', '阡'};
            this.alwaysDigit = true;
            this.fillZeros = false;
            break;
         default:
            this.units = null;
            this.alwaysDigit = true;
            this.fillZeros = true;
         }
      } else if(flags == 1 || flags == 3) {
         switch(parser.getColorIndex()) {
         case 4:
            this.units = new char[]{'十', '百', '千', '万', '十', '百', '千', '亿', '十', '百', '千', '兆', '十', '百', '千'};
            this.alwaysDigit = true;
            this.fillZeros = true;
            break;
         case 2052:
            this.units = new char[]{'十', '百', '千', '万', '十', '百', '千', '亿', '十', '百', '千', '兆', '十', '百', '千'};
            this.alwaysDigit = true;
            this.fillZeros = true;
            break;
         case 1028:
         case 3076:
         case 4100:
         case 5124:
         case 31748:
            this.units = new char[]{'十', '百', '千', '萬', '十', '百', '千', '億', '十', '百', '千', '兆', '十', '百', '千'};
            this.alwaysDigit = true;
            this.fillZeros = true;
            break;
         // For these values fillZeros is off, and alwaysDigit holds only when flags is 1 and
         // LanguageIds.matches accepts 18 with the value.
         case 17:
         case 18:
         case 1041:
         case 1042:
            this.alwaysDigit = flags == 1 && LanguageIds.matches((short)18, parser.getColorIndex());
            this.units = new char[]{'十', '百', '千', '萬', '十', '百', '千', '億', '十', '百', '千', '兆', '十', '百', '千'};
            this.fillZeros = false;
            break;
         default:
            this.units = null;
            this.alwaysDigit = true;
            this.fillZeros = true;
         }
      } else {
         this.units = null;
         this.alwaysDigit = true;
         this.fillZeros = true;
      }

      // A null table means plain mode; otherwise a DigitMapper built from the parser and flags
      // replaces the getSubFormat result.
      if(this.units == null) {
         this.digits = null;
         this.plain = true;
      } else {
         this.digits = new DigitMapper(parser, flags);
         this.plain = false;
      }

   }

   public StringBuilder format(double value, StringBuilder builder) {
      String text = NameValidator.toNumberString(value);
      if(this.plain) {
         if(builder != null) {
            builder.append(text);
         } else {
            builder = new StringBuilder(text);
         }

         return builder;
      }

      char[] chars = text.toCharArray();
      if(builder == null) {
         builder = new StringBuilder(chars.length << 1);
      }

      int pointIndex;
      for(pointIndex = 0; pointIndex < chars.length && chars[pointIndex] != '.'; ++pointIndex) {
      }

      int fractionStart;
      // Only integer parts of two or more characters get units; a single character is just mapped.
      if(pointIndex > 1) {
         int lastIndex = pointIndex - 1;
         int lastNonZero;
         // The loop stops at lastNonZero, so trailing zeros of the integer part get no characters
         // of their own because the last unit written covers them.
         if(chars[lastIndex] == '0') {
            for(lastNonZero = lastIndex - 1; lastNonZero > -1 && chars[lastNonZero] == '0'; --lastNonZero) {
            }
         } else {
            lastNonZero = lastIndex;
         }

         // digits beyond the largest unit are written without units
         int overflow = lastIndex - this.units.length;
         int pos;
         // With fifteen units, a 17-digit integer part gives lastIndex 16 and overflow 1, so the
         // first four digits are copied through and pos becomes 4, whose unit index is 11.
         if(overflow > 0) {
            pos = overflow + 3;
            this.digits.appendDigits(chars, 0, pos, builder);
         } else {
            pos = 0;
         }

         // index into the unit table for the digit at pos is topUnit - pos
         int topUnit = lastIndex - 1;
         if(pos < lastNonZero) {
            boolean zeroPending = false;
            boolean needGroupUnit = true;
            // Inside the loop, continue jumps to the ++pos test. A zero writes a group unit only
            // at a group position and only while needGroupUnit is set. needGroupUnit starts true,
            // is set by a nonzero digit below a group unit, and is cleared once a group unit is
            // written. Other zeros only set zeroPending.
            do {
               if(chars[pos] == '0') {
                  if(!needGroupUnit) {
                     zeroPending = true;
                     continue;
                  }

                  int unit = topUnit - pos;
                  if(unit % 4 != 3) {
                     zeroPending = true;
                     continue;
                  }

                  builder.append(this.units[unit]);
                  zeroPending = false;
               } else {
                  if(zeroPending) {
                     if(this.fillZeros) {
                        builder.append(this.digits.mapDigit('0'));
                     }

                     zeroPending = false;
                  }

                  if(this.alwaysDigit || (topUnit - pos + 1) % 4 == 0 || chars[pos] != '1') {
                     builder.append(this.digits.mapDigit(chars[pos]));
                  }

                  int unit = topUnit - pos;
                  builder.append(this.units[unit]);
                  if(unit % 4 != 3) {
                     needGroupUnit = true;
                     continue;
                  }
               }

               needGroupUnit = false;
            } while(++pos != lastNonZero);

            // Zeros folded just before the last nonzero digit are written here, because the loop
            // stops before reaching that digit.
            if(zeroPending && this.fillZeros && chars[lastNonZero] != '0') {
               builder.append(this.digits.mapDigit('0'));
            }
         }

         if(this.alwaysDigit || chars[pos] != '1' || (topUnit - pos + 1) % 4 == 0) {
            builder.append(this.digits.mapDigit(chars[pos]));
         }

         int unit = topUnit - pos;
         if(unit > -1) {
            builder.append(this.units[unit]);
            // A last nonzero digit inside a group also needs that group's unit. For 3000000,
            // topUnit is 5, the 3 gets 百 (unit 5), and offset 1 adds units[3], 万.
            if(unit > 3 && unit < this.units.length) {
               int offset = unit % 4;
               if(offset != 3) {
                  builder.append(this.units[unit - offset - 1]);
               }
            }
         }

         // topUnit + 3 equals pointIndex + 1, the first fraction character.
         fractionStart = topUnit + 3;
      } else {
         builder.append(this.digits.mapDigit(chars[0]));
         fractionStart = pointIndex + 1;
      }

      // Fraction digits, if there are any, go through appendDigits after a point and get no units.
      if(fractionStart < chars.length) {
         builder.append('.');
         this.digits.appendDigits(chars, fractionStart, chars.length, builder);
      }

      return builder;
   }
}
