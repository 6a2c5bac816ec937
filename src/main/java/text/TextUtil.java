package text;

/** Small string tests. */
public class TextUtil {
    /** True when the string holds at least one character that is not white space. */
    public static boolean hasText(String s) {
        return s != null && !s.trim().isEmpty();
    }

    /** True for null and for the empty string. */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Equal character for character; two nulls are the same text. */
    public static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The character given count times; a count below 1 gives "". */
    public static String repeat(char c, int count) {
        if (count < 1) {
            return "";
        }
        char[] chars = new char[count];
        java.util.Arrays.fill(chars, c);
        return new String(chars);
    }

    public static String asString(StringBuilder builder) {
        return builder.toString();
    }

    /** A file path with this system's separators and without surrounding white space. */
    public static String normalize(String path) {
        return path.trim().replace('\\', java.io.File.separatorChar).replace('/', java.io.File.separatorChar);
    }

    /**
     * True for a name a compound file cannot hold: null, empty, or with one of the characters
     * its entry names must not contain ('/', '\\', ':', '!').
     */
    public static boolean isReserved(String name) {
        if (name == null || name.isEmpty()) {
            return true;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '/' || c == '\\' || c == ':' || c == '!') {
                return true;
            }
        }
        return false;
    }
}
