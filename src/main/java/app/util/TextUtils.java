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

    /** Whether the text is the given name, letters compared without case (a locale's TRUE/FALSE). */
    public static boolean matches(String text, String name) {
        return text != null && text.equalsIgnoreCase(name);
    }
}
