package app.util;

import java.util.ArrayList;

/**
 * String helpers of the engine: literal replacement, splitting on separator characters,
 * trimming a given character off the end, and null-safe emptiness and equality tests.
 */
public final class CharPadder {
    private CharPadder() {
    }

    /** Every occurrence of target replaced by replacement, taken literally; null stays null. */
    public static String replace(String text, String target, String replacement) {
        if (text == null || target == null || target.length() == 0)
            return text;
        return text.replace(target, replacement == null ? "" : replacement);
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Both null, or equal. */
    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** a without its surrounding whitespace equals b. */
    public static boolean trimEquals(String a, String b) {
        return a != null && a.trim().equals(b);
    }

    /** text without the characters c at its end. */
    public static String trimEnd(String text, char c) {
        if (text == null)
            return null;
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == c)
            --end;
        return text.substring(0, end);
    }

    /** The pieces of text between separators, empty pieces included ("a!!b" gives a, "", b). */
    public static String[] split(String text, char separator) {
        return split(text, new char[]{separator});
    }

    public static String[] split(String text, char[] separators) {
        ArrayList parts = new ArrayList();
        int start = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            for (char s : separators) {
                if (c == s) {
                    parts.add(text.substring(start, i));
                    start = i + 1;
                    break;
                }
            }
        }
        parts.add(text.substring(start));
        return (String[]) parts.toArray(new String[0]);
    }
}
