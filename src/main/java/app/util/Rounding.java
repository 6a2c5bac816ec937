/*
 * Rounds a double to a number of decimal places, halves away from zero, returning NaN and
 * infinities unchanged.
 */
package app.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Decimal rounding, halves away from zero.
 */
public final class Rounding {

    private Rounding() {
    }

    public static double round(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        // Going through Double.toString rounds the shortest decimal text, so 2.675 at 2 digits
        // gives 2.68, not the binary value's 2.67.
        return new BigDecimal(Double.toString(value)).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }
}
