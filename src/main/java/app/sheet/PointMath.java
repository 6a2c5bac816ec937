package app.sheet;

/**
 * Integers to text and back.
 */
final class PointMath {

    private PointMath() {
    }

    static String format(int value) {
        return Integer.toString(value);
    }

    static String toText(int value) {
        return Integer.toString(value);
    }

    static String intToText(int value) {
        return Integer.toString(value);
    }

    static int parse(String text) {
        return Integer.parseInt(text.trim());
    }

    static int parseInt(String text) {
        return parse(text);
    }

    static int parseIndex(String text) {
        return parse(text);
    }

    /** A whole number in a culture, read as LongParser reads it. */
    static int parseInt(String text, Culture locale) {
        return (int) LongParser.parse(text, locale);
    }

    /**
     * The whole axis position (category number or date serial) a value stands at: the fraction of
     * a day is dropped, so 45306.75 gives 45306.
     */
    static int toIndex(double value) {
        return (int) Math.floor(value);
    }
}
