package app.sheet;

/**
 * Whole numbers to and from text, always in plain decimal digits whatever the locale.
 */
public final class IntText {
    private IntText() {
    }

    public static String format(int value) {
        return Integer.toString(value);
    }

    public static int parse(String text) {
        return Integer.parseInt(text.trim());
    }

    public static int parseInt(String text) {
        return parse(text);
    }
}
