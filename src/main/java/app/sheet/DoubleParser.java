package app.sheet;

/**
 * Reads numbers from text: plain text with '.' as the decimal point, or text in a culture, whose
 * decimal separator stands for the point.
 */
class DoubleParser {

    static double parse(String text) {
        return Double.parseDouble(text.trim());
    }

    /** "1,5" in a culture whose decimal separator is ',' gives 1.5. */
    static double parse(String text, Culture locale) {
        char separator = locale.getDecimalSeparator();
        String plain = text.trim();
        if (separator != '.') {
            plain = plain.replace('.', '\u0000').replace(separator, '.');
            if (plain.indexOf('\u0000') >= 0) {
                throw new NumberFormatException(text);
            }
        }
        return Double.parseDouble(plain);
    }

    /** The shortest text that reads back as the same number, whole numbers without ".0". */
    static String toText(double value) {
        return app.util.IntFormatter.format(value);
    }
}
