package app.util;

/**
 * Numbers to and from the invariant text the files and formulas use: no grouping, '.' as the
 * decimal point, whole numbers without a fraction.
 */
public final class IntFormatter {

    private IntFormatter() {
    }

    public static String format(int value) {
        return Integer.toString(value);
    }

    public static String format(long value) {
        return Long.toString(value);
    }

    /** 3.0 gives "3", 0.5 gives "0.5", 1.0E-5 gives "1E-05" and 1.0E21 gives "1E+21". */
    public static String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        String text = Double.toString(value);
        int e = text.indexOf('E');
        if (e < 0) {
            return text;
        }
        String mantissa = text.substring(0, e);
        if (mantissa.endsWith(".0")) {
            mantissa = mantissa.substring(0, mantissa.length() - 2);
        }
        int exponent = Integer.parseInt(text.substring(e + 1));
        String digits = Integer.toString(Math.abs(exponent));
        return mantissa + (exponent < 0 ? "E-" : "E+") + (digits.length() < 2 ? "0" + digits : digits);
    }

    public static String format(Double value) {
        return format(value.doubleValue());
    }

    public static String formatInt(int value) {
        return format(value);
    }

    public static String formatDouble(double value) {
        return format(value);
    }

    /** Two upper-case hex digits for a byte value, more digits for larger values. */
    public static String toHex(int value) {
        String hex = Integer.toHexString(value).toUpperCase();
        return hex.length() < 2 ? "0" + hex : hex;
    }

    public static double parse(String text) {
        return Double.parseDouble(text.trim());
    }

    public static double parseDouble(String text) {
        return parse(text);
    }
}
