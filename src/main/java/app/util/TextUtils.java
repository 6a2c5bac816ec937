package app.util;

/**
 * Appends characters to a builder.
 */
public final class TextUtils {

    private TextUtils() {
    }

    public static void appendChar(StringBuilder builder, char c) {
        builder.append(c);
    }

    public static void appendRange(StringBuilder builder, char[] chars, int start, int end) {
        builder.append(chars, start, end - start);
    }
}
