package app.util;

/**
 * Escapes literal text for a number-format code: each character gets a backslash in front.
 */
public final class TextEscaper {

    private TextEscaper() {
    }

    public static void appendEscaped(StringBuilder builder, char[] chars, int start, int end) {
        for (int i = start; i < end; i++) {
            builder.append('\\').append(chars[i]);
        }
    }
}
