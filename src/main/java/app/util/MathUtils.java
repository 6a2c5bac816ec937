package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and clamping. The mode follows MidpointRounding: 0 rounds halves to even, 1 away from
 * zero.
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static double round(double value) {
        return round(value, 0, 0);
    }

    public static double round(double value, int digits) {
        return round(value, digits, 0);
    }

    public static double round(double value, int digits, int mode) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(Double.toString(value)).setScale(digits, mode == 1 ? RoundingMode.HALF_UP : RoundingMode.HALF_EVEN).doubleValue();
    }

    public static double roundTo(double value, int digits) {
        return round(value, digits, 1);
    }

    public static float roundTo(float value, int digits) {
        return (float) round(Double.parseDouble(Float.toString(value)), digits, 1);
    }

    /**
     * Logarithm of value to the given base.
     */
    public static double log(double value, double base) {
        return Math.log(value) / Math.log(base);
    }

    /**
     * The value as a float (measured widths are kept as floats).
     */
    public static float toFloat(double value) {
        return (float) value;
    }

    /**
     * The whole part of value (the fraction is dropped: 1.6 gives 1).
     */
    public static int toInt(float value) {
        return (int) value;
    }
}
