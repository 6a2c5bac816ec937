package app.util;

/**
 * Text helpers of the sheet engine: the text form of any value, and equality of two texts.
 */
public class Strings {
    // The text of value; null gives "".
    public static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    // Same characters in the same order; two nulls are equal, one null is not.
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
