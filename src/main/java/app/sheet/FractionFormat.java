/*
 * Turns a number into fraction text following one fraction format section. The constructor splits
 * the section once into a literal prefix, an integer mask, a separator, numerator and denominator
 * masks and a suffix. evaluateValue converts booleans, dates and numbers, and hands the number to
 * format, which builds the string from those parts. format splits off a whole part only when there
 * is an integer mask, then picks the numerator and denominator, and pad fills each one out to its
 * mask.
 */
package app.sheet;

/**
 * A fraction section ("# ?/?", "# ??/??", "?/8", "0 ?/100"): an optional integer part, then the
 * numerator and denominator placeholders around '/'; a fixed denominator is written in digits.
 * '?' pads with a space, '0' with a zero, '#' not at all.
 */
class FractionFormat extends TokenParser {
    private String prefix = "";
    private String integerMask;
    private String separator = "";
    private String numeratorMask;
    private String denominatorMask;
    /**
     * Zero unless the denominator mask is all digits with no leading zero: "?/8" gives 8, while
     * "??/??" leaves it 0.
     */
    private int fixedDenominator;
    private String suffix = "";

    public FractionFormat(FormatSectionParser parser, String pattern) {
        super(parser);
        char[] p = (pattern == null ? parser.getText() : pattern).toCharArray();
        int slash = -1;
        for (int i = 0; i < p.length; i = skipToken(p, i, p.length)) {
            if (p[i] == '/') {
                slash = i;
                break;
            }
        }
        int numStart = slash;
        while (numStart > 0 && isPlaceholder(p[numStart - 1])) {
            numStart--;
        }
        int denEnd = slash + 1;
        // Digits are accepted here so that a written denominator such as 100 is taken whole.
        while (denEnd < p.length && (isPlaceholder(p[denEnd]) || Character.isDigit(p[denEnd]))) {
            denEnd++;
        }
        numeratorMask = new String(p, numStart, slash - numStart);
        denominatorMask = new String(p, slash + 1, denEnd - slash - 1);
        if (denominatorMask.length() > 0 && denominatorMask.chars().allMatch(c -> c >= '1' && c <= '9' || c == '0') && denominatorMask.charAt(0) != '0') {
            fixedDenominator = Integer.parseInt(denominatorMask);
        }
        // the integer part is the last run of placeholders before the numerator, set apart by text
        int intEnd = numStart;
        while (intEnd > 0 && !isPlaceholder(p[intEnd - 1])) {
            intEnd--;
        }
        int intStart = intEnd;
        while (intStart > 0 && isPlaceholder(p[intStart - 1])) {
            intStart--;
        }
        if (intEnd > intStart) {
            integerMask = new String(p, intStart, intEnd - intStart);
            // For "# ??/??" this gives integerMask "#", an empty prefix and the separator " ".
            prefix = literal(p, 0, intStart);
            separator = literal(p, intEnd, numStart);
        } else {
            prefix = literal(p, 0, numStart);
        }
        suffix = literal(p, denEnd, p.length);
    }

    private static boolean isPlaceholder(char c) {
        return c == '0' || c == '#' || c == '?';
    }

    /**
     * Builds literal text. '_' stands for a space the width of the next character, so both
     * characters are consumed. '*' and its fill character are dropped.
     */
    private String literal(char[] p, int start, int end) {
        StringBuilder b = new StringBuilder();
        int i = start;
        while (i < end) {
            if (p[i] == '_') {
                b.append(' ');
                i += 2;
            } else if (p[i] == '*') {
                i += 2;
            } else {
                i = appendToken(p, i, end, b);
            }
        }
        return b.toString();
    }

    @Override
    public int getTokenType() {
        return 2;
    }

    @Override
    public EvalResult evaluateValue(StyleConfig config, int typeCode, Object value) {
        EvalResult result = super.evaluateValue(config, typeCode, value);
        // Only a base result of type 7 is formatted here. Any other result passes through
        // unchanged.
        if (result.getType() != 7) {
            return result;
        }
        double n;
        if (typeCode == 3) {
            setBoolResult(config, (Boolean) value, result);
            return result;
        } else if (typeCode == 16) {
            n = numericValue((DateValue) value);
        } else if (value instanceof Number) {
            n = ((Number) value).doubleValue();
        } else {
            setResultValue(value, typeCode, result);
            return result;
        }
        result.setValue(2, format(n));
        return result;
    }

    String format(double n) {
        double x = Math.abs(n);
        long whole = 0;
        if (integerMask != null) {
            whole = (long) Math.floor(x);
            x -= whole;
        }
        long num;
        long den;
        if (fixedDenominator > 0) {
            den = fixedDenominator;
            num = Math.round(x * den);
        } else {
            // With no fixed denominator, every denominator up to the mask's digit limit is tried
            // (9 for "?", 99 for "??"), stopping at an exact match. A new fraction must beat the
            // best by more than 1e-12, so ties keep the smaller denominator. For example, 0.75
            // with "?" ends at 3/4.
            long maxDen = (long) Math.pow(10, Math.max(1, denominatorMask.length())) - 1;
            num = Math.round(x);
            den = 1;
            double best = Math.abs(x - num);
            for (long d = 2; d <= maxDen && best > 0; d++) {
                long m = Math.round(x * d);
                double err = Math.abs(x - (double) m / d);
                if (err < best - 1e-12) {
                    best = err;
                    num = m;
                    den = d;
                }
            }
        }
        // A fraction that rounds up to a whole is carried into the integer. For example, 2.98 with
        // "# ?/?" gives whole 3 and num 0, printed as "3" plus four spaces where the fraction
        // would be.
        if (integerMask != null && num == den) {
            whole++;
            num = 0;
        }
        StringBuilder b = new StringBuilder();
        // The sign is written only when something nonzero is shown, so a value that rounds to zero
        // gets no minus.
        if (n < 0 && (whole != 0 || num != 0)) {
            b.append('-');
        }
        b.append(prefix);
        if (integerMask != null) {
            if (whole != 0) {
                b.append(whole);
            } else if (integerMask.indexOf('0') >= 0 || num == 0) {
                b.append('0');
            }
            if (num == 0) {
                int width = separator.length() + numeratorMask.length() + 1 + denominatorMask.length();
                for (int k = 0; k < width; k++) {
                    b.append(' ');
                }
                b.append(suffix);
                return b.toString();
            }
            b.append(separator);
        }
        pad(b, Long.toString(num), numeratorMask, true);
        b.append('/');
        if (fixedDenominator > 0) {
            b.append(den);
        } else {
            pad(b, Long.toString(den), denominatorMask, false);
        }
        b.append(suffix);
        return b.toString();
    }

    /**
     * Pads digits to the mask width. The numerator is padded on the left, using mask characters
     * from the right end. The denominator is padded on the right, using mask characters from the
     * left. For example, 3 with "??" gives " 3", and 4 with "??" gives "4 ".
     */
    private void pad(StringBuilder b, String digits, String mask, boolean left) {
        StringBuilder padding = new StringBuilder();
        for (int k = digits.length(); k < mask.length(); k++) {
            char m = left ? mask.charAt(mask.length() - 1 - k) : mask.charAt(k);
            if (m == '?') {
                padding.append(' ');
            } else if (m == '0') {
                padding.append('0');
            }
        }
        if (left) {
            b.append(padding).append(digits);
        } else {
            b.append(digits).append(padding);
        }
    }
}
