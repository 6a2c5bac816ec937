/*
 * Formats a double according to a spreadsheet-style number pattern, using java.text.DecimalFormat.
 * The constructor first runs parsePattern, which rewrites the pattern, records where the decimal
 * point or exponent sits and may derive a second pattern with one integer digit. It then runs
 * configureSymbols, which builds both DecimalFormat instances with locale symbols, so that order
 * is required. formatValue rounds the value to the configured precision and, for exponent
 * patterns, picks the main or alternate formatter. It then edits the text for sign, decimal point,
 * leading and exponent zeros, and digits past the 15th significant one, and passes it through the
 * optional sub-format before storing it in the EvalResult.
 */
package app.sheet;

import app.buffer.JavaVersion;
import app.sheet.DecimalSymbols;
import app.util.Rounding;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

/**
 * Extends FormatBase, from which it uses context, formatOptions and appendLiteral; formatOptions
 * supplies the scientific index, precision, grouping switch and the zero-trimming flags.
 */
class ExcelNumberFormat extends FormatBase {

    private static final Method fractionDigitsMethod = null;
    private static final Object[] fractionDigitsArgs = null;

    /**
     * Formatter built from patternText; it formats every value that is not routed to altFormat.
     */
    private NumberFormat decimalFormat;
    private String patternText;
    /**
     * The fraction and exponent part of patternText behind a single '0', made only when the point
     * or E sits past index 1; altFormat is built from it with the same symbols.
     */
    private String altPattern;
    private NumberFormat altFormat;
    /**
     * Index in patternText of the decimal point in a scientific pattern, or of the first E when no
     * point comes before it; -1 means formatValue skips exponent handling.
     */
    private int decimalPos;
    /**
     * True when the pattern contains '.', so the output must show the separator even when no
     * fraction digit is printed.
     */
    private boolean hasDecimal;
    private boolean roundToPrecision = true;
    /**
     * Plain integer formatter without grouping, used to find the digits of very large values
     * inside the formatted text.
     */
    private final NumberFormat integerFormat = new DecimalFormat("0");
    /**
     * Separator searched for and inserted in the output; it is taken from the FormatSpec symbols
     * only when the pattern has a point.
     */
    private char decimalChar = '.';




    /**
     * A null pattern1 falls back to the parser's text; parsePattern must finish before
     * configureSymbols reads patternText, altPattern and hasDecimal.
     */
    public ExcelNumberFormat(FormatSectionParser p, String pattern1) {
        super(p);
        char[] pattern = pattern1 == null ? p.getText().toCharArray() : pattern1.toCharArray();
        parsePattern(pattern, 0,pattern.length);
        configureSymbols(this.context.getContext());
    }



    /**
     * Starts from the locale's symbols and overrides the decimal and grouping separators only
     * where the FormatSpec sets a different character.
     */
    private void configureSymbols(FormatSpec formatting) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(formatting.getLocale());
        DecimalSymbols r = formatting.getSymbols();
        if (r.hasDecimalSeparator() && r.decimalSeparator != symbols.getDecimalSeparator()) {
            symbols.setDecimalSeparator(r.decimalSeparator);
        }
        if (r.hasGroupingSeparator() && r.groupingSeparator != symbols.getGroupingSeparator()) {
            symbols.setGroupingSeparator(r.groupingSeparator);
        }
        decimalFormat = new java.text.DecimalFormat(patternText, symbols);
        if (altPattern != null) altFormat = new java.text.DecimalFormat(altPattern, symbols);
        Method m = fractionDigitsMethod;
        if (m != null) {
            try {
                m.invoke(decimalFormat, fractionDigitsArgs);
                if (altFormat != null) m.invoke(altFormat, fractionDigitsArgs);
                roundToPrecision = JavaVersion.major > 3;
            } catch (Exception ex) {
                roundToPrecision = true;
            }
        }

        if (hasDecimal) {
            decimalChar = r.getDecimalChar();
        }
    }




    /**
     * copyPattern first copies the range into a buffer, then each character is re-emitted;
     * appendLiteral consumes literals and returns the index to resume at, which is why that branch
     * skips i++.
     */
    private void parsePattern(char[] pattern, int start, int end) {
        StringBuilder b = new StringBuilder(end - start + 1);
        int i;
        copyPattern(pattern, start, end, b);
        char[] p1 = b.toString().toCharArray();
        b.setLength(0);
        // In a scientific pattern, digits before the point are all written as '0', so ##0.00E0
        // becomes 000.00E0.
        boolean noDecimal = (formatOptions.getScientificIndex() > -1);
        this.decimalPos = -1;
        this.hasDecimal = false;
        i = 0;
        int epos = -1;
        while (i < p1.length) {
            char c = p1[i];
            switch (c) {
                case '.':
                    hasDecimal = true;
                    if (!noDecimal) {
                        b.append(p1[i]);
                    } else {
                        // Records the point's index in the rebuilt text, which formatValue
                        // compares with the value's magnitude.
                        decimalPos = b.length();
                        b.append('.');
                    }
                    break;
                case '0':
                case '#':
                    if (!noDecimal || decimalPos >= 0) {
                        b.append(p1[i]);
                    } else {
                        b.append('0');
                    }
                    break;
                case 'e':
                case 'E':
                    // Only the first E marks the exponent, and it stands in for the point when
                    // none came before: scientific 00E0 gives decimalPos 2 and altPattern 0E0.
                    if (epos < 0) {
                        epos = b.length();
                        if (decimalPos < 0) decimalPos = epos;
                        b.append('E');
                    } else {
                        b.append(p1[i]);
                    }
                    break;
                default:
                    i = super.appendLiteral(p1, i, p1.length, b);
                    continue;
            }
            i++;
        }

        patternText = b.toString();
        if (decimalPos > -1) {
            // Exponent patterns never group digits.
            formatOptions.setGrouping(false);
            // A position past index 1 means several integer digits: 000.00E0 has decimalPos 3 and
            // gets altPattern 0.00E0.
            if (decimalPos > 1) {
                if (hasDecimal) {
                    altPattern = "0" + patternText.substring(patternText.indexOf('.'));
                } else {
                    altPattern = "0" + patternText.substring(patternText.indexOf('E'));
                }
            }
        }
    }


    @Override
    public double precisionRound(double value) {
        // Zero, including -0.0, returns positive zero without calling Rounding.
        if (value == 0d || value == -0d) {return 0d;}
        return Rounding.round(value, formatOptions.getPrecision());
    }



    @Override
    public void formatValue(StyleConfig locale, double value, EvalResult transformer) {
        // format the value using the format provided
        String s = "";
        boolean neg = false;
        double n = value;
        // Zero is handled first because log10(0) is negative infinity, and because it keeps -0.0
        // from printing a sign.
        if (n == 0d || n == -0d) {
            s = decimalFormat.format(0d);
        } else if (decimalPos > -1) {
            if (n < 0) {
                n = -n;
                neg = true;
            }
            int pow = (int) Math.floor(Math.log10(n));
            // Any value when there is at most one integer digit, and values whose exponent
            // magnitude exceeds decimalPos, use the main format; the rest use altFormat, which
            // exists whenever decimalPos > 1.
            if (decimalPos <= 1 || Math.abs(pow) > decimalPos) {
                // Below 1e-308 the value is treated as zero and loses its sign.
                if (pow < -308) {
                    n = 0d;
                    neg = false;
                } else if (roundToPrecision) {
                    // With precision 15, decimalPos 1 and n = 12345.678, pow is 4 and pp is 11, so
                    // n is scaled by 1e11, nudged by 10^(1-16) = 1e-15, rounded and scaled back;
                    // the pp range check keeps 10^pp finite and non-zero.
                    int pp = formatOptions.getPrecision() + decimalPos - pow - 1;
                    if (pp > -308 && pp < 307) {
                        double po = Math.pow(10d,pp);
                        n = Math.round(n * po + (decimalPos < 16 ? Math.pow(10d, decimalPos - 16): 0d)) / po;

                    }
                }
                if (neg && n != 0) {
                    n = -n;
                }
                s = decimalFormat.format(n);
            } else {
                if (pow < -308) {
                    n = 0d;
                    neg = false;
                } else if (roundToPrecision) {
                    // Rounds to precision - pow decimal places: precision 15 and n = 42 give pow 1
                    // and pp 14.
                    int pp = formatOptions.getPrecision() - pow;
                    if (pp > -308 && pp < 307) {
                        double po = Math.pow(10d,pp);
                        n = Math.round(n * po + 1.0e-15) / po;
                    }

                }
                if (neg && n != 0) {
                    n = -n;
                }
                s = altFormat.format(n);
            }

        } else {
            if (roundToPrecision) {
                n = Rounding.round(n, formatOptions.getPrecision());
            } else {
                if (n == 0) {
                    // do nothing
                } else {
                    if (n < 0) {
                        n = -n;
                        neg = true;
                    }

                    double d2 = Math.log10(n);
                    double d3 = n < 1 ? Math.floor(d2) : d2;
                    int d4 = 1 + (int) d3;

                    if (d4 < 339 && d4 > -294) {
                        if (d4 > 15) {
                            d2 = Math.pow(10, d4 - 15);
                            n = Math.floor((n / d2) + .51);
                            n *= d2;
                        } else if (d4 < 15) {
                            d3 = Math.pow(10, 15 - d4);
                            n = (double) Math.floor((n * d3) + .51);
                            n /= d3;
                        } else {
                            n = Math.floor(n + .51);
                        }
                    } else {
                        d3 = Math.pow(10, 1 - d4);
                        n = Math.floor(n * d3 * 100000000000000.0 + .51);
                        n /= d3;
                        n /= 100000000000000.0;
                    }
                    if (neg) {
                        n = -n;
                    }
                }
            }
            // Turns -0.0 into 0.0 so that DecimalFormat does not print a minus sign.
            if (n == 0) {
                n = (double) 0;
            }

            s = decimalFormat.format(n);
            neg = n < 0;
            // a negative value that shows no non-zero digit loses its sign
            if (neg) {
                boolean noDigit = s.equals("");
                if (!noDigit) {
                    char c = s.charAt(0);
                    // For -0.001 with pattern 0.00, the text -0.00 holds no digit from 1 to 9, so
                    // the leading '-' is cut to give 0.00.
                    if (c == '-') {
                        noDigit = true;
                        loop:
                        for (char c3 : s.toCharArray()) {
                            if (c3 >= '1' && c3 <= '9') {
                                noDigit = false;
                                break loop;
                            }
                        }
                        if (noDigit) {
                            s = s.substring(1);
                        }
                    }
                }
            }
        }
        // If the pattern has a point but the text lacks decimalChar, the separator is appended, or
        // inserted before 'E' in exponent output: 5E3 becomes 5.E3.
        if (hasDecimal) {
            if (s.indexOf(decimalChar) < 0) {
                StringBuilder b = new StringBuilder(s.length() + 1);
                b.append(s);
                if (decimalPos > -1) {
                    b.insert(s.indexOf('E'), decimalChar);
                } else {
                    b.append(decimalChar);
                }
                s = b.toString();
            }
        }


        if (decimalPos > -1) {
            // With trimming on, a lone 0 between the point and E is removed, so 1.0E3 becomes
            // 1.E3; the length check keeps dp + 2 inside the text.
            if (formatOptions.isTrimExponentZero() && hasDecimal) {
                int dp = s.indexOf(decimalChar);
                if (dp < s.length() - 2 && s.charAt(dp + 1) == '0') {
                    if (s.charAt(dp + 2) == 'E') {
                        StringBuilder b = new StringBuilder(s);
                        b.deleteCharAt(dp + 1);
                        s = b.toString();
                    }
                }
            }
        } else if (formatOptions.isDropLeadingZero() && n < 1d && n > -1D) {
            if (hasDecimal) {
                int dp = s.indexOf(decimalChar);
                if (dp > 0 && s.charAt(dp - 1) == '0') {
                    StringBuilder b = new StringBuilder(s);
                    b.deleteCharAt(dp - 1);
                    if (dp == s.length() - 1) {
                        if (s.charAt(0) == '-') {
                            b.deleteCharAt(0);
                        }
                    }
                    s = b.toString();
                }
            } else {
                // a lone zero is left out
                if (s.equals("0")) {
                    s = "";
                }
            }
        } else if (n >= 1e16 || n <= -1e16) {
            // digits past the 15th significant one are zeroed
            double d = Math.abs(n);
            // |n| printed as a plain integer is searched for, and the text is changed only when it
            // occurs exactly once: 12345678901234567 prints as 12345678901234568 and ends as
            // 12345678901234500. Grouped output lacks the plain digit run and is left as it is.
            String t = integerFormat.format(d);
            int d2 = s.indexOf(t);
            if (d2 > -1 && s.indexOf(t,d2 + 1) < 0) {
                char[] c2 = s.toCharArray();
                boolean y = false;
                int end = d2 + t.length();
                for (int h = d2 + 15; h < end; ++h) {
                    if (c2[h] != '0') {
                        c2[h] = '0';
                        y = true;
                    }
                }
                if (y) s = new String(c2);
            }
        }

        // The optional sub-format rewrites the finished text, which is then stored with
        // setValue(2, ...).
        DigitMapper r = context.getSubFormat();
        transformer.setValue(2, r != null ? r.transform(s) : s);
    }

}
