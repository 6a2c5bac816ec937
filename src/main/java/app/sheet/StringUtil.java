/*
 * Static helpers that wrap String and StringBuilder calls, some of them tolerating null; the
 * private constructor keeps the class from being instantiated.
 */
package app.sheet;

/**
 * Text helpers.
 */
final class StringUtil {

    private StringUtil() {
    }

    static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Whitespace-only text counts as blank, because trim drops every leading and trailing char up
     * to U+0020, so "  " gives true.
     */
    static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Null stays null here instead of becoming the text "null".
     */
    static String asString(Object value) {
        return value == null ? null : value.toString();
    }

    static String asString(StringBuilder builder) {
        return builder.toString();
    }

    static String toText(Object value) {
        return asString(value);
    }

    static String toText(StringBuilder builder) {
        return builder.toString();
    }

    static String textOf(StringBuilder builder) {
        return builder.toString();
    }

    static String build(StringBuilder builder) {
        return builder.toString();
    }

    static String format(Object value) {
        return asString(value);
    }

    static String replace(String text, String from, String to) {
        return text.replace(from, to);
    }

    /**
     * Two nulls are equal; a null and any string are not.
     */
    static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Ordering is by UTF-16 code units, with case folded when ignoreCase is set; a null argument
     * throws NullPointerException.
     */
    static int compare(String a, String b, boolean ignoreCase) {
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }
}
