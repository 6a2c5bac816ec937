package app.sheet;

import java.math.BigDecimal;

class NameValidator {
    /** The number in plain decimal digits, without exponent or trailing zeros: 1.5E7 gives "15000000". */
    static String toNumberString(double value) {
        String text = BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        return text;
    }
}
