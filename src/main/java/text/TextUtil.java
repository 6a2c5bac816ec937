package text;

/** Small string tests. */
public class TextUtil {
    /** True when the string holds at least one character that is not white space. */
    public static boolean hasText(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
