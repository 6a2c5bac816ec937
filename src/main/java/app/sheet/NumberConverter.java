package app.sheet;

/**
 * Number conversions.
 */
final class NumberConverter {

    private NumberConverter() {
    }

    static int toInt(int value) {
        return value;
    }

    /**
     * The cast truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
     */
    static int toInt(double value) {
        return (int) value;
    }

    static double toNumber(Object value) {
        return ValueMath.toDouble(value);
    }

    static float toFloat(Object value) {
        return (float) ValueMath.toDouble(value);
    }

    static long toLong(Object value) {
        return MathUtil.toLong(value);
    }
}
