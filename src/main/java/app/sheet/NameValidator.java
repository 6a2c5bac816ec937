package app.sheet;

import java.math.BigDecimal;

class NameValidator {
    /** The number in plain decimal digits, without exponent or trailing zeros: 1.5E7 gives "15000000". */
    static String toNumberString(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** True for a plain decimal number with an optional sign, such as "250000", "-1.5" or ".5"; false for names like "adj1". */
    static boolean isNumeric(String text) {
        return text != null && text.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    }
}
