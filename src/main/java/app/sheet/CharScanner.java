/*
 * Declares scanning operations over a char array from a start index: most return an int,
 * scanNumber and scanRange return a ScanResult, and the two append methods also write into a given
 * StringBuilder.
 */
package app.sheet;

interface CharScanner {
   int scanDigit(char[] chars, int index);

   int scanSign(char[] chars, int index);

   int scanExponent(char[] chars, int index);

   int scanFraction(char[] chars, int index);

   ScanResult scanNumber(char[] chars, int index);

   int scanGroup(char[] chars, int index);

   int appendDigits(char[] chars, int index, StringBuilder builder);

   int appendFraction(char[] chars, int index, StringBuilder builder);

   ScanResult scanRange(char[] chars, int start, int end);

   int scanInteger(char[] chars, int index, boolean flag);

   int scanDecimal(char[] chars, int index, boolean flag);
}
