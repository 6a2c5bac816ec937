package app.util;

/**
 * Helpers for date format patterns: the Java pattern letters the format's month and day names
 * are written with, and the literal runs ("AM/PM", "A/P") that stay as they are.
 */
public class Files {
    public static String substring(char[] chars, int start, int end) {
        return new String(chars, start, end - start);
    }

    /** The end of an "AM/PM" or "A/P" marker starting at pos (any case), or pos when none does. */
    public static int skipLiteral(char[] chars, int pos, int end) {
        if (matches(chars, pos, end, "am/pm")) {
            return pos + 5;
        }
        if (matches(chars, pos, end, "a/p")) {
            return pos + 3;
        }
        return pos;
    }

    private static boolean matches(char[] chars, int pos, int end, String word) {
        if (end - pos < word.length()) {
            return false;
        }
        for (int i = 0; i < word.length(); i++) {
            if (Character.toLowerCase(chars[pos + i]) != word.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /** Short month name as used next to a day ("3 Jan"). */
    public static String longMonthName() {
        return "MMM";
    }

    /** Short month name standing alone. */
    public static String shortMonthName() {
        return "LLL";
    }

    /** Full month name as used next to a day. */
    public static String longDayName() {
        return "MMMM";
    }

    /** Full month name standing alone. */
    public static String shortDayName() {
        return "LLLL";
    }

    public static String fullDayName() {
        return "EEEE";
    }

    public static String threeLetterDayName() {
        return "EEE";
    }
}
