package app.sheet;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * A number section laid out as digits with literal runs between them (FormattedTextLayout,
 * WrappedTextLayout). A subclass copies the pattern with copyChars, feeds it to parseRun token by
 * token, closes the RunCollector and hands both to emit: the placeholders and the decimal point
 * form the digit pattern, each literal between them becomes a FormatTemplate run placed by its
 * offset, counted back from the end of the digits (a reverse run) or on from the position after
 * the decimal point (srcLen), as RunCollector.finish gives them. Formatting rounds with
 * scaleValue, writes the digits, finds the decimal point with splitAt and puts the runs in.
 */
abstract class BaseTextLayout extends FormatBase {
    /** Where the decimal point stands in the digit pattern (-1: none) and the decimals kept. */
    static class Cursor {
        private int index = -1;
        private int precision;

        int getIndex() {
            return index;
        }

        void setIndex(int index) {
            this.index = index;
        }

        int getPrecision() {
            return precision;
        }
    }

    protected final NumberFormatParser2 owner;
    protected final Cursor cursor = new Cursor();
    private DecimalFormatSymbols symbols;
    private DecimalFormat digits;
    private FormatTemplate[] runs;
    private int[] offsets;
    private boolean reverse;

    BaseTextLayout(NumberFormatParser2 owner) {
        super(owner);
        this.owner = owner;
    }

    /** Rounds the value before its digits are written. */
    protected abstract double scaleValue(double value);

    /**
     * Finds the decimal point in the written digits: its index goes to marks[1] and its length
     * to lengths[1]; both stay at -1 and 1 when the layout places its runs from the start.
     */
    protected abstract char[] splitAt(char[] text, int[] marks, int[] lengths);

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

    /** Copies the section's pattern as FormatBase reads it (grouping, scaling and precision noted). */
    protected void copyChars(char[] p, int start, int end, StringBuilder b) {
        copyPattern(p, start, end, b);
        cursor.precision = formatOptions.getPrecision();
    }

    /**
     * Reads the token at i: a placeholder, grouping comma or decimal point goes to the digit
     * pattern (closing the literal run before it), anything else to the run being collected.
     */
    protected int parseRun(char[] p, int i, int end, RunCollector collector) {
        char c = p[i];
        switch (c) {
        case '0':
        case '#':
        case ',':
            collector.flushPending();
            collector.getOutput().append(c);
            return i + 1;
        case '.':
            if (cursor.getIndex() < 0) {
                collector.flushPending();
                cursor.setIndex(collector.getOutput().length());
                collector.getOutput().append(c);
                return i + 1;
            }
            break;
        case '%':
            // the percent sign scales the value (DecimalFormat) and is shown where it stands
            collector.flushPending();
            collector.getOutput().append(c);
            return i + 1;
        }
        return copyToken(p, i, end, collector.getText());
    }

    protected void emit(RunCollector collector, String pattern) {
        FormatTemplate[][] all = collector.getRuns();
        runs = all == null ? null : all[0];
        int[][] allOffsets = collector.getOffsets();
        offsets = allOffsets == null ? null : allOffsets[0];
        reverse = collector.getRunFlags()[0];
        digits = new DecimalFormat(pattern.length() == 0 ? "#" : quotePercentOnly(pattern), symbols);
        digits.setRoundingMode(RoundingMode.HALF_UP);
        digits.setGroupingSize(3);
    }

    private static String quotePercentOnly(String pattern) {
        // a pattern of literals and '%' alone still needs a digit for DecimalFormat
        return pattern.indexOf('0') < 0 && pattern.indexOf('#') < 0 ? "#" + pattern : pattern;
    }

    @Override
    public void formatValue(StyleConfig config, double value, EvalResult result) {
        double v = scaleValue(value);
        boolean negative = v < 0;
        String text = digits.format(Math.abs(v));
        if (cursor.getIndex() >= 0 && text.indexOf(getDelimiter()) < 0) {
            // the decimal point stays when no decimal digit is shown ("0.##" gives "5.")
            int percent = text.indexOf(symbols.getPercent());
            text = percent < 0 ? text + getDelimiter() : text.substring(0, percent) + getDelimiter() + text.substring(percent);
        }
        int[] marks = {0, -1};
        int[] lengths = {0, 1};
        char[] chars = splitAt(text.toCharArray(), marks, lengths);
        int base = marks[1] + lengths[1];
        int count = runs == null ? 0 : runs.length;
        int[] at = new int[count];
        for (int k = 0; k < count; k++) {
            int o = offsets[k];
            if (reverse) {
                at[k] = o == Integer.MAX_VALUE ? 0 : chars.length - o;
            } else {
                at[k] = o == Integer.MAX_VALUE ? chars.length : base + o;
            }
            at[k] = Math.max(0, Math.min(chars.length, at[k]));
        }
        StringBuilder out = new StringBuilder(chars.length + 8);
        if (negative && hasNonZeroDigit(chars)) {
            out.append('-');
        }
        int[] flags = null;
        int written = 0;
        for (int k = 0; k < count; k++) {
            out.append(chars, written, Math.max(0, at[k] - written));
            written = Math.max(written, at[k]);
            EvalResult run = runs[k].evaluateValue(config, 14, Double.valueOf(0d));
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
