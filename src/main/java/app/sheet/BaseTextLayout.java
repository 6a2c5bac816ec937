package app.sheet;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * A number section laid out as digits with literal runs between them (FormattedTextLayout,
 * WrappedTextLayout, ScientificFormat). A subclass copies the pattern with copyChars, feeds it to
 * parseRun token by token and closes the RunCollector's rows (the integer part at the decimal
 * point, which parseRun closes, the decimals, the exponent) before it hands both to emit: the
 * placeholders, the decimal point and the exponent mark form the digit pattern, and each literal
 * between them becomes a FormatTemplate run placed by its offset, counted back from the end of
 * its part of the number (a reverse row) or on from its start, as RunCollector.finish gives them.
 * Formatting rounds with scaleValue, writes the digits, finds the parts with splitAt and puts the
 * runs in.
 */
abstract class BaseTextLayout extends FormatBase {
    /** Where the decimal point and the exponent stand in the digit pattern (-1: none), and the decimals kept. */
    static class Cursor {
        private int index = -1;
        private int exponentIndex = -1;
        private int precision;

        int getIndex() {
            return index;
        }

        void setIndex(int index) {
            this.index = index;
        }

        int getExponentIndex() {
            return exponentIndex;
        }

        void setExponentIndex(int exponentIndex) {
            this.exponentIndex = exponentIndex;
        }

        int getPrecision() {
            return precision;
        }

        void setPrecision(int precision) {
            this.precision = precision;
        }
    }

    protected final FormatSectionParser owner;
    protected final Cursor cursor = new Cursor();
    private DecimalFormatSymbols symbols;
    private DecimalFormat digits;
    private FormatTemplate[][] runs;
    private int[][] offsets;
    private boolean[] reverse;

    BaseTextLayout(FormatSectionParser owner) {
        super(owner);
        this.owner = owner;
    }

    /** Rounds the value before its digits are written. */
    protected abstract double scaleValue(double value);

    /**
     * Finds the parts of the written digits: the decimal point at marks[1] and the exponent mark
     * at marks[2], each with its length in lengths; where a layout finds none, the part ends at
     * the end of the text with length 0.
     */
    protected abstract char[] splitAt(char[] text, int[] marks, int[] lengths);

    /** The widest exponent a layout writes; 0 where its pattern alone decides. */
    public int getExponentDigits() {
        return 0;
    }

    /** The most integer digits a layout writes; 0 where its pattern alone decides. */
    public int getMaxIntegerDigits() {
        return 0;
    }

    protected void applyStyle(FormatSpec spec) {
        symbols = new DecimalFormatSymbols(spec.getLocale());
        DecimalSymbols r = spec.getSymbols();
        if (r.hasDecimalSeparator()) {
            symbols.setDecimalSeparator(r.decimalSeparator);
        }
        if (r.hasGroupingSeparator()) {
            symbols.setGroupingSeparator(r.groupingSeparator);
        }
    }

    protected char getDelimiter() {
        return symbols.getDecimalSeparator();
    }

    /**
     * Copies the section's pattern as FormatBase reads it (grouping, scaling and precision noted),
     * keeping the exponent's sign after its 'E'.
     */
    protected void copyChars(char[] p, int start, int end, StringBuilder b) {
        copyPattern(p, start, end, b);
        cursor.setPrecision(formatOptions.getPrecision());
        int e = formatOptions.getScientificIndex();
        if (e >= 0) {
            for (int i = start; i + 1 < end; i = skipToken(p, i, end)) {
                if ((p[i] == 'E' || p[i] == 'e') && (p[i + 1] == '+' || p[i + 1] == '-')) {
                    b.insert(e + 1, p[i + 1]);
                    break;
                }
            }
        }
    }

    /**
     * Reads the token at i: a placeholder or grouping comma goes to the digit pattern (closing the
     * literal run before it), the first decimal point closes the integer part's row, anything
     * else goes to the run being collected.
     */
    protected int parseRun(char[] p, int i, int end, RunCollector collector) {
        char c = p[i];
        switch (c) {
        case '0':
        case '#':
        case ',':
        case '%':
            // the percent sign scales the value (DecimalFormat) and is shown where it stands
            collector.flushPending();
            collector.getOutput().append(c);
            return i + 1;
        case '.':
            if (cursor.getIndex() < 0) {
                cursor.setIndex(collector.getOutput().length());
                collector.finish(true, cursor.getIndex());
                collector.getOutput().append(c);
                return i + 1;
            }
            break;
        }
        return copyToken(p, i, end, collector.getText());
    }

    protected void emit(RunCollector collector, String pattern) {
        runs = collector.getRuns();
        offsets = collector.getOffsets();
        reverse = collector.getRunFlags();
        digits = new DecimalFormat(pattern.indexOf('0') < 0 && pattern.indexOf('#') < 0 ? "#" + pattern : placeholders(pattern), symbols);
        digits.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * The digit pattern in DecimalFormat's order: with the literals taken out, a '#' right of a
     * '0' in the integer part shows a digit anyway, and so is a '0'; in the decimals a '0' right
     * of a '#' becomes '#'.
     */
    private static String placeholders(String pattern) {
        char[] p = pattern.toCharArray();
        boolean zero = false;
        boolean hash = false;
        boolean decimals = false;
        for (int i = 0; i < p.length; i++) {
            char c = p[i];
            if (c == '.' || c == 'E') {
                decimals = true;
                zero = hash = false;
            } else if (!decimals) {
                zero |= c == '0';
                if (zero && c == '#') {
                    p[i] = '0';
                }
            } else {
                hash |= c == '#';
                if (hash && c == '0') {
                    p[i] = '#';
                }
            }
        }
        return new String(p);
    }

    @Override
    public void formatValue(StyleConfig config, double value, EvalResult result) {
        double v = scaleValue(value);
        boolean negative = v < 0;
        String text = digits.format(Math.abs(v));
        if (formatOptions.isDropLeadingZero() && text.equals("0")) {
            // a lone zero of '#' placeholders is left out ("###-####" shows 0 as "-")
            text = "";
        }
        if (cursor.getIndex() >= 0 && text.indexOf(getDelimiter()) < 0) {
            // the decimal point stays when no decimal digit is shown ("0.##" gives "5.")
            int at = text.indexOf(cursor.getExponentIndex() >= 0 ? 'E' : symbols.getPercent());
            text = at < 0 ? text + getDelimiter() : text.substring(0, at) + getDelimiter() + text.substring(at);
        }
        int[] marks = {0, text.length(), text.length(), text.length()};
        int[] lengths = {0, 0, 0, 0};
        char[] chars = splitAt(text.toCharArray(), marks, lengths);
        if (marks[2] == text.length()) {
            marks[2] = chars.length;
        }
        if (marks[1] == text.length()) {
            marks[1] = marks[2];
        }
        int[] partStart = {0, marks[1] + lengths[1], marks[2] + lengths[2]};
        int[] partEnd = {marks[1], marks[2], chars.length};
        // each run's place in chars, rows in order, so the places only grow
        int count = 0;
        for (int r = 0; runs != null && r < runs.length; r++) {
            count += runs[r] == null ? 0 : runs[r].length;
        }
        FormatTemplate[] placed = new FormatTemplate[count];
        int[] at = new int[count];
        int n = 0;
        for (int r = 0; runs != null && r < runs.length && r < 3; r++) {
            for (int k = 0; runs[r] != null && k < runs[r].length; k++) {
                int o = offsets[r][k];
                int p;
                if (reverse[r]) {
                    p = o == Integer.MAX_VALUE ? partStart[r] : partEnd[r] - o;
                } else {
                    p = o == Integer.MAX_VALUE ? partEnd[r] : partStart[r] + o;
                }
                placed[n] = runs[r][k];
                at[n++] = Math.max(n > 1 ? at[n - 2] : 0, Math.min(chars.length, p));
            }
        }
        StringBuilder out = new StringBuilder(chars.length + 8);
        if (negative && hasNonZeroDigit(chars)) {
            out.append('-');
        }
        int[] flags = null;
        int written = 0;
        for (int k = 0; k < n; k++) {
            out.append(chars, written, at[k] - written);
            written = at[k];
            EvalResult run = placed[k].evaluateValue(config, 14, Double.valueOf(0d));
            if (run.size() > 0) {
                int[] merged = new int[(flags == null ? 0 : flags.length) + run.size()];
                if (flags != null) {
                    System.arraycopy(flags, 0, merged, 0, flags.length);
                }
                for (int f = 0; f < run.size(); f++) {
                    merged[merged.length - run.size() + f] = run.getInt(f) + out.length();
                }
                flags = merged;
            }
            out.append(run.getText());
        }
        out.append(chars, written, chars.length - written);
        result.setFlags(flags);
        String s = out.toString();
        DigitMapper mapper = context.getSubFormat();
        result.setValue(2, mapper != null ? mapper.transform(s) : s);
    }

    private static boolean hasNonZeroDigit(char[] chars) {
        for (char c : chars) {
            if (c >= '1' && c <= '9') {
                return true;
            }
        }
        return false;
    }
}
