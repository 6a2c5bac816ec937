/*
 * Static helpers that convert between int, float, double, long and Object values, parse trimmed
 * text, and compare doubles within a tolerance. The int overloads return the value widened or
 * unchanged, so a call site compiles whichever type it passes.
 */
package app.sheet;

/**
 * Numeric conversions used by the records and shapes.
 */
final class MathUtil {

    private MathUtil() {
    }

    static float toFloat(int value) {
        return value;
    }

    static float toFloat(double value) {
        return (float) value;
    }

    static int toInt(int value) {
        return value;
    }

    /**
     * The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2. NaN gives 0, and values
     * beyond the int range clamp to the int limits.
     */
    static int toInt(double value) {
        return (int) value;
    }

    static double toNumber(int value) {
        return value;
    }

    static double toNumber(Object value) {
        return ValueMath.toDouble(value);
    }

    /**
     * A Number is narrowed with longValue, so 3.7 gives 3. Anything else is parsed from its
     * trimmed text, so " 42 " gives 42 and "4.2" throws NumberFormatException.
     */
    static long toLong(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
    }

    static int parseInt(int value) {
        return value;
    }

    static int parseInt(String text) {
        return Integer.parseInt(text.trim());
    }

    static double pow(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    static double scale(double value, double factor) {
        return value * factor;
    }

    static byte[] toBytes(int value) {
        return ByteCodec.intToBytes(value);
    }

    /** Zero within the 15 significant digits a spreadsheet number keeps. */
    static boolean nearZero(double value) {
        return Math.abs(value) < 1.0E-15;
    }

    /** Equal within 15 significant digits of the larger value. */
    static boolean nearEqual(double a, double b) {
        // The a == b test lets equal infinities match, since their difference is NaN. For example,
        // 1e15 and 1e15 + 1 differ by 1, which is within the tolerance of 1e-15 * 1e15 = 1.
        return a == b || Math.abs(a - b) <= 1.0E-15 * Math.max(Math.abs(a), Math.abs(b));
    }
}
