/*
 * Parses a typed number string into a double while building two strings side by side: a display
 * pattern in output and a plain digit string in digits. parse clears both buffers and the shared
 * NumberFormatStyle, then hands the text to parseNumber. parseNumber strips blanks, sign,
 * parentheses and symbols, then walks integer digits, group separators, a decimal point, fraction
 * digits and an exponent. On the way, parseExponent, countIntegerDigits and getState rewrite
 * digits and rescale the value. A null result means the text was not accepted, and getFormat and
 * getStateValue read what the last run stored.
 */
package app.sheet;


class NumberFormatParser implements Parser {
   /**
    * This is the pattern built from the input, such as "#,###.00", and it becomes the label.
    */
   private StringBuilder output = new StringBuilder(50);
   /**
    * Holds the digits as typed, without group separators, later given a point, a sign or an E
    * exponent, and saved as the zero format.
    */
   private StringBuilder digits = new StringBuilder(50);
   /**
    * A single result holder that every parse reuses and that getStateValue hands out.
    */
   private NumberFormatStyle state = new NumberFormatStyle();
   private DecimalSymbols symbols;
   private RenderOptions context;
   private CharScanner formatFactory;

   public NumberFormatParser(RenderOptions context) {
      this.symbols = context.getBook().getSymbols();
      this.context = context;
      // The options object from the context supplies the symbol scanners; a DefaultFormatFactory
      // built from the same context is used when it is null.
      if((this.formatFactory = context.getOptions()) == null) {
         this.formatFactory = new DefaultFormatFactory(context);
      }

   }

   /**
    * Reads an exponent whose 'e' or 'E' sits at start, appends "E+" and exponent zeros to the
    * pattern, and returns value scaled by it. Success is signalled only by setting linked on the
    * state. A missing digit, a non-digit or an exponent above the limit returns early without
    * setting it, so parseNumber then rejects the text.
    */
   private double parseExponent(char[] chars, int start, int end, double value, boolean percent) {
      int pos = start + 1;
      if(pos == end) {
         return value;
      }
      this.output.append("E+");
      char sign = chars[pos];
      boolean pointMoved = false;
      boolean zeroPadded;
      boolean negative;
      if(sign != '+') {
         if(sign == '-') {
            if(++pos == end) {
               return value;
            }
            // A first exponent digit of '0' asks for a padded exponent, so each digit adds a '0'
            // to the pattern. For example "1E05" gives "E+00", while "1E5" gets the single '0'
            // appended after the loop and gives "E+0".
            zeroPadded = chars[pos] == '0';
            negative = true;
         } else {
            zeroPadded = sign == '0';
            negative = false;
         }
      } else {
         if(++pos == end) {
            this.output.setLength(0);
            return value;
         }
         zeroPadded = chars[pos] == '0';
         negative = false;
      }

      // The default limit is 309. For a zero value it is 305 or 307 with a negative exponent and
      // 311 or 309 with a positive one, the first of each pair when a negative format was found.
      // For other values it is 307 when the exponent sign and the percent flag are both set or
      // both clear.
      int limit = 309;
      boolean zeroValue;
      if(value == 0.0D) {
         String negativeFormat = this.state.getNegativeFormat();
         if(negative) {
            if(negativeFormat != null) {
               limit = 305;
            } else {
               limit = 307;
            }
         } else if(negativeFormat != null) {
            limit = 311;
         }
         zeroValue = true;
      } else {
         if(negative ? percent : !percent) {
            limit = 307;
         }
         zeroValue = false;
      }

      int maxExponent = -1;
      int exponent = 0;
      int integerDigits = 0;
      for(; pos < end; ++pos) {
         if(chars[pos] < '0' || chars[pos] > '9') {
            this.output.setLength(0);
            return value;
         }

         if(zeroPadded) {
            this.output.append('0');
         }

         exponent = exponent * 10 + (chars[pos] - 48);
         // The bound is fixed at the first exponent digit; for a non-zero value it moves up by
         // countIntegerDigits for negative exponents and down for positive ones. For example
         // "123E306" gets 307 - 2 = 305, so it fails once the exponent reaches 306.
         if(maxExponent < 0) {
            if(zeroValue) {
               maxExponent = limit;
            } else {
               integerDigits = this.countIntegerDigits();
               if(negative) {
                  maxExponent = limit + integerDigits;
               } else {
                  maxExponent = limit - integerDigits;
               }
            }
         }

         if(exponent > maxExponent) {
            this.output.setLength(0);
            return value;
         }
      }

      this.state.setLinked(true);
      if(!zeroPadded) {
         this.output.append("0");
      }

      // For zero the value is returned unscaled and digits only gains a '0'.
      if(zeroValue) {
         this.digits.append('0');
         return value;
      }

      if(negative) {
         exponent = -exponent;
      }

      // A pending division by 100 for a suffix is folded into the exponent here.
      if(percent) {
         exponent -= 2;
      }

      if(integerDigits > 0) {
         // normalise the digits to one integer digit before the point
         for(int index = this.digits.length() - 1; index > 1; --index) {
            if(pointMoved) {
               this.digits.setCharAt(index + 1, this.digits.charAt(index));
            } else if(this.digits.charAt(index) == '.') {
               pointMoved = true;
            }
         }

         // Walking back from the end, each digit left of the point except the first is shifted one
         // place right over the point, and then the point goes into index 1. So "123.4" becomes
         // "1.234", and "12345", which has no point, becomes "1.2345" by insertion.
         if(pointMoved) {
            this.digits.setCharAt(2, this.digits.charAt(1));
            this.digits.setCharAt(1, '.');
         } else {
            this.digits.insert(1, '.');
         }

         // The mantissa is divided by 10^integerDigits, so the exponent grows by the same amount:
         // "123.4E2" gives digits "1.234E4" and 123.4 / 100 * 10^4 = 12340.
         int scaledExponent = exponent + integerDigits;
         this.digits.append('E');
         this.digits.append(scaledExponent);
         return value / Math.pow(10.0D, integerDigits) * Math.pow(10.0D, scaledExponent);
      }

      // For values below one, leading zeros and the point are dropped and the first significant
      // digit gets a point after it. So "0.0052E1" becomes "5.2E-2", with the exponent 1 + (-3).
      if(integerDigits < 0) {
         int index = 0;
         while(true) {
            char ch = this.digits.charAt(index);
            if(ch != '0' && ch != '.') {
               this.digits.delete(0, index - 1);
               this.digits.setCharAt(0, this.digits.charAt(1));
               this.digits.setCharAt(1, '.');
               int scaledExponent = exponent + integerDigits;
               this.digits.append('E');
               this.digits.append(scaledExponent);
               return value / Math.pow(10.0D, integerDigits) * Math.pow(10.0D, scaledExponent);
            }
            ++index;
         }
      }

      // With exactly one integer digit the digits stay as typed and only the exponent is appended.
      this.digits.append('E');
      this.digits.append(exponent);
      return Math.pow(10.0D, exponent) * value;
   }

   /**
    * Scans chars[start, end) and returns the value as a Double, or null when the text does not
    * fit. It fills output and digits and records prefix, suffix, label, zero format and value on
    * the state.
    */
   private Object parseNumber(char[] chars, int start, int end) {
      boolean signSeen = false;
      boolean parenthesized = false;
      boolean negative = false;

      // leading blanks, sign, parenthesis and prefix symbol
      while(start < end) {
         char ch = chars[start];
         // Leading blanks are kept in the pattern.
         if(ch == ' ') {
            this.output.append(' ');
            ++start;
            continue;
         }

         if(ch == '(') {
            // An opening parenthesis is accepted only before any sign and only when the context
            // enables it, and it makes the number negative at the end.
            if(!signSeen && this.context.isEnabled()) {
               this.output.append('(');
               ++start;
               signSeen = true;
               parenthesized = true;
               continue;
            }
            return null;
         }

         if(ch == '+') {
            if(signSeen) {
               return null;
            }
            ++start;
            signSeen = true;
            continue;
         }

         if(ch == '-') {
            if(signSeen) {
               return null;
            }
            ++start;
            signSeen = true;
            negative = true;
            continue;
         }

         // A non-digit may start a symbol found by scanInteger. Only one is taken: it is stored as
         // the positive format and copied into the pattern, and it must not reach the end of the
         // array.
         if((ch < '0' || ch > '9') && this.state.getPositiveFormat() == null) {
            int length = this.formatFactory.scanInteger(chars, start, false);
            if(length > 0) {
               int next = start + length;
               if(next >= chars.length) {
                  return null;
               }

               this.state.setPositiveFormat(new String(chars, start, length));
               this.output.append(chars, start, length);
               start = next;
               continue;
            }
         }
         break;
      }

      // trailing blanks, parenthesis and suffix symbols
      int suffixEnd = -1;
      // Walking back from the end, blanks are dropped, and a ')' is dropped only after a '('; both
      // come back into the pattern through the tail copy below.
      while(end > start) {
         int last = end - 1;
         char ch = chars[last];
         if(ch != ' ') {
            if(ch != ')') {
               if(suffixEnd <= -1 && this.state.getPositiveFormat() == null) {
                  // A trailing symbol found by scanInteger also becomes the positive format, so it
                  // is not looked for once a prefix symbol was found.
                  int length = this.formatFactory.scanInteger(chars, last, true);
                  if(length > 0) {
                     end -= length;
                     if(end <= start) {
                        return null;
                     }

                     this.state.setPositiveFormat(new String(chars, end, length));
                     continue;
                  }

                  // A trailing symbol found by scanDecimal becomes the negative format and makes
                  // the value be divided by 100. suffixEnd keeps the end as it stood before the
                  // symbol was cut off.
                  length = this.formatFactory.scanDecimal(chars, last, true);
                  if(length > 0) {
                     int suffixStart = end - length;
                     if(suffixStart <= start) {
                        return null;
                     }

                     this.state.setNegativeFormat(new String(chars, suffixStart, length));
                     suffixEnd = end;
                     end = suffixStart;
                     continue;
                  }
               }
               break;
            }

            if(!parenthesized) {
               return null;
            }
         }
         --end;
      }

      if(start >= end) {
         return null;
      }

      // prefixLength lets later steps tell whether anything beyond blanks, '(' and a prefix symbol
      // has reached the pattern.
      int prefixLength = this.output.length();
      // Leading zeros are skipped in the value but kept as '0' in the pattern, so "007" yields the
      // pattern "000" and the digits "7".
      boolean leadingZero = chars[start] == '0';
      if(leadingZero && ++start < end) {
         this.output.append('0');
         do {
            if(chars[start] != '0') {
               break;
            }
            this.output.append('0');
         } while(++start != end);
      }

      // percent stays set until the division by 100 has been applied once: at the point, in an
      // exponent or at the tail.
      boolean percent = suffixEnd > -1;
      double value = 0.0D;
      if(start < end) {
         double integerPart = 0.0D;
         int groupStart = -1;
         parse:
         while(true) {
            int ch = chars[start];
            int fractionStart;
            scan: {
               if(ch >= 48 && ch <= 57) {
                  this.digits.append((char) ch);
                  ch -= 48;
                  integerPart = integerPart * 10.0D + ch;
                  // With leading zeros, each integer digit before the first group separator also
                  // becomes a '0' in the pattern.
                  if(leadingZero && groupStart < 0) {
                     this.output.append('0');
                  }

                  if(++start < end) {
                     continue;
                  }

                  fractionStart = start;
                  // from here start holds the position of the last group separator
                  start = groupStart;
               } else {
                  // A positive length from scanDigit is treated as the decimal point; otherwise
                  // the character may be a group separator or an exponent mark.
                  int pointLength = this.formatFactory.scanDigit(chars, start);
                  if(pointLength <= 0) {
                     // A separator or exponent needs a non-zero integer part before it, unless the
                     // text began with zeros.
                     if(integerPart < 0.1D) {
                        if(!leadingZero) {
                           return null;
                        }
                     } else {
                        // The first group separator writes ",###" after a '#', or ",000" after the
                        // zeros, so "1,234" builds "#,###". Later separators only check spacing,
                        // and add ",000" with leading zeros.
                        int separatorLength = this.formatFactory.scanSign(chars, start);
                        if(separatorLength > 0) {
                           if(groupStart < 0) {
                              if(!leadingZero) {
                                 if(this.output.length() >= 1) {
                                    if(this.output.charAt(this.output.length() - 1) != '#') {
                                       this.output.append('#');
                                    }
                                 } else {
                                    this.output.append('#');
                                 }
                              }

                              this.output.append(',');
                              this.output.append(leadingZero ? "000" : "###");
                           } else {
                              // A gap of 4 between separator positions means three digits plus a
                              // one-character separator, so "1,23,456" fails here.
                              if(start - groupStart != 4) {
                                 return null;
                              }

                              if(leadingZero) {
                                 this.output.append(",000");
                              }
                           }

                           fractionStart = separatorLength + start;
                           if(fractionStart >= end) {
                              break scan;
                           }

                           groupStart = start;
                           start = fractionStart;
                           continue;
                        }
                     }

                     // When a group run ends, its last group must also hold three digits.
                     if(groupStart > -1) {
                        if(start - groupStart != 4) {
                           return null;
                        }
                        groupStart = -1;
                     }

                     // Anything other than 'e' or 'E' here rejects the text.
                     if((ch | 0x20) != 101) {
                        return null;
                     }

                     // An exponent right after the prefix still needs a digit placeholder before
                     // it.
                     if(this.output.length() == prefixLength) {
                        this.output.append("#");
                     }

                     integerPart = this.parseExponent(chars, start, end, integerPart, percent);
                     if(!this.state.isLinked()) {
                        return null;
                     }

                     // groupStart is -1 here, so the spacing check below is skipped; the exponent
                     // has consumed the rest of the text and any pending percent.
                     start = groupStart;
                     fractionStart = end;
                     percent = false;
                  } else {
                     if(groupStart > -1) {
                        if(start - groupStart != 4) {
                           return null;
                        }
                        groupStart = -1;
                     }

                     start += pointLength;
                     if(this.output.length() > prefixLength) {
                        this.output.append('.');
                     } else if(prefixLength > 0 || end < chars.length || start == end || !leadingZero && integerPart < 0.1D) {
                        this.output.append("#.");
                     }

                     // A pending percent is applied at the point: getState turns digits "12" into
                     // "0.12" and the integer part is divided by 100. So "12.5" with such a suffix
                     // ends as 0.125 with digits "0.125".
                     if(percent) {
                        this.getState();
                        integerPart /= 100.0D;
                        percent = false;
                     } else if(this.digits.length() < 1) {
                        this.digits.append("0.");
                     } else {
                        this.digits.append('.');
                     }

                     fractionStart = start;
                     start = groupStart;
                  }
               }
            }

            // When groups were used, the run after the last separator must also be three digits
            // long.
            if(start > -1 && fractionStart - start != 4) {
               return null;
            }

            if(fractionStart >= end) {
               // A text with no integer value, no leading zero and no exponent, such as a lone
               // point, is rejected.
               if(!leadingZero && !this.state.isLinked() && integerPart < 0.1D) {
                  return null;
               }

               value = integerPart;
               break;
            }

            // fraction digits
            int pos = fractionStart;
            while(true) {
               int digit = chars[pos];
               double fraction;
               if(digit >= 48 && digit <= 57) {
                  this.digits.append((char) digit);
                  digit -= 48;
                  // Fraction digits are collected as a whole number and divided by a power of ten
                  // afterwards.
                  value = value * 10.0D + digit;
                  if(++pos < end) {
                     continue;
                  }

                  fraction = value;
                  value = integerPart;
               } else {
                  // A point followed directly by a non-digit needs some integer value or a leading
                  // zero.
                  if(!leadingZero && integerPart < 0.1D && fractionStart == pos) {
                     return null;
                  }

                  // Any other character after the fraction falls through to the final return null.
                  if((digit | 0x20) != 101) {
                     break;
                  }

                  if(this.output.length() == prefixLength) {
                     this.output.append("#.");
                  }

                  fractionStart = pos - fractionStart;
                  // With a suffix, the integer part was already divided by 100 at the point, so
                  // the fraction power grows by 2 to match.
                  double mantissa = integerPart + value / Math.pow(10.0D, !percent && suffixEnd > -1 ? (double) (fractionStart + 2) : fractionStart);
                  // The fraction part of the pattern is '0' or '#' repeated once per fraction
                  // digit, chosen by whether the digit before the exponent is '0'.
                  BuilderOps.appendRepeated(this.output, chars[pos - 1] == '0' ? '0' : '#', fractionStart);
                  double scaled = this.parseExponent(chars, pos, end, mantissa, percent);
                  if(!this.state.isLinked()) {
                     return null;
                  }

                  pos = end;
                  percent = false;
                  fraction = value;
                  value = scaled;
               }

               // Without an exponent the fraction is added now. A trailing '0' asks for fixed
               // places, so "1.50" gives "#.00". Other last digits give '#' places, but only when
               // the pattern already holds something, so "12.5" leaves it empty.
               if(!this.state.isLinked()) {
                  int fractionDigits = pos - fractionStart;
                  value += fraction / Math.pow(10.0D, !percent && suffixEnd > -1 ? (double) (fractionDigits + 2) : fractionDigits);
                  char lastChar = chars[pos - 1];
                  int fill = 48;
                  StringBuilder target;
                  if(lastChar == '0') {
                     if(this.output.length() == prefixLength) {
                        this.output.append("#.");
                     }
                     target = this.output;
                  } else {
                     if(this.output.length() <= 0) {
                        break parse;
                     }

                     if(this.output.length() == prefixLength) {
                        this.output.append("#.");
                     }
                     target = this.output;
                     fill = 35;
                  }

                  BuilderOps.appendRepeated(target, (char) fill, fractionDigits);
               }
               break parse;
            }
            return null;
         }
      }

      // Text after end, meaning blanks, ')' and the suffix, is copied into the pattern, after a
      // '0' placeholder if only the prefix is there.
      if(end < chars.length) {
         if(this.output.length() == prefixLength) {
            this.output.append('0');
         }

         int copyEnd = chars.length;
         if(suffixEnd > -1) {
            // With an exponent the matched suffix itself is left out: the copy stops at its start
            // and the text after suffixEnd is appended below.
            if(this.state.isLinked()) {
               copyEnd = suffixEnd - this.state.getNegativeFormat().length();
            } else if(percent) {
               value /= 100.0D;
               this.getState();
            }
         }

         for(; end < copyEnd; ++end) {
            this.output.append(chars[end]);
         }

         if(copyEnd < chars.length && suffixEnd < chars.length) {
            for(; suffixEnd < chars.length; ++suffixEnd) {
               this.output.append(chars[suffixEnd]);
            }
         }
      }

      // The pattern becomes the label. For a parenthesised number the label is then the pattern
      // without parentheses, a ';', and the pattern with them, so "(1,234)" gives "#,###;(#,###)".
      if(this.output.length() > 0) {
         if(this.output.length() == prefixLength) {
            this.output.append('0');
         }

         this.state.setLabel(ValueMath.toText(this.output));
         if(parenthesized) {
            BuilderOps.replaceAll(this.output, "(", "");
            BuilderOps.replaceAll(this.output, ")", "");
            this.output.append(";");
            this.output.append(this.state.getLabel());
            this.state.setLabel(ValueMath.toText(this.output));
         }
      }

      // A zero typed with leading zeros and no other digit is recorded as "0" and gets no minus
      // sign; otherwise '-' or '(' negates both the digits and the value.
      if(leadingZero && this.digits.length() < 1) {
         this.digits.append("0");
      } else if(negative || parenthesized) {
         this.digits.insert(0, '-');
         value = -value;
      }

      // The double is boxed to a Double by the Object return type.
      this.state.setZeroFormat(ValueMath.toText(this.digits));
      this.state.setValue(value);
      return value;
   }

   private int countIntegerDigits() {
      // Returns the power of ten of the first significant digit: "123.4" gives 2, "12345" gives 4,
      // "0.005" gives -3 and "0.5" gives -1. It reads charAt(0), and charAt(1) when that is '0',
      // so digits must not be empty.
      int length = this.digits.length();
      if(this.digits.charAt(0) == '0') {
         int pos;
         if(this.digits.charAt(1) != '.') {
            pos = 1;
            boolean leadingZeros = true;
            int firstNonZero = 0;
            while(pos < length) {
               char ch = this.digits.charAt(pos);
               if(!leadingZeros) {
                  if(ch == '.') {
                     return pos - firstNonZero - 1;
                  }
                  ++pos;
                  continue;
               }

               if(ch == '0') {
                  ++pos;
                  continue;
               }

               if(this.digits.charAt(pos) == '.') {
                  break;
               }

               firstNonZero = pos;
               leadingZeros = false;
               ++pos;
            }

            if(!leadingZeros) {
               return pos - firstNonZero - 1;
            }
         } else {
            pos = 2;
         }

         while(pos < length && this.digits.charAt(pos) == '0') {
            ++pos;
         }

         return 1 - pos;
      }

      for(int pos = 1; pos < length; ++pos) {
         if(this.digits.charAt(pos) == '.') {
            return pos - 1;
         }
      }

      return length - 1;
   }

   // moves the decimal point two places to the left
   private void getState() {
      // Short digit strings are padded with zeros: "" becomes "0.00", "5" becomes "0.05", "12"
      // becomes "0.12", and "1234" becomes "12.34".
      int length = this.digits.length();
      if(length != 0) {
         if(length != 1) {
            if(length != 2) {
               this.digits.insert(this.digits.length() - 2, '.');
            } else {
               this.digits.insert(0, "0.");
            }
         } else {
            this.digits.insert(0, "0.0");
         }
      } else {
         this.digits.append("0.00");
      }

   }

   @Override
   public Object parse(String text) {
      // Buffers and state are reset first, so one parser can run over many texts and only the
      // latest call is reflected.
      this.output.setLength(0);
      this.digits.setLength(0);
      this.state.clear();
      // Blank text yields null without scanning.
      if(StringCodec.isBlank(text)) {
         return null;
      } else {
         char[] chars = text.toCharArray();
         return this.parseNumber(chars, 0, chars.length);
      }
   }

   /**
    * Returns the live state object, which the next parse clears and refills.
    */
   public NumberFormatStyle getStateValue() {
      return this.state;
   }

   /**
    * The label is only set by a parse that built a pattern, so it is not set for "12.5".
    */
   @Override
   public String getFormat() {
      return this.state.getLabel();
   }
}
