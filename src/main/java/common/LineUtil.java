package common;

/**
 * Character tests for breaking text into lines.
 */
public final class LineUtil {

    private LineUtil() {
    }

    /**
     * True for a white-space char at the index, where a line may break; a no-break space is not
     * one.
     */
    public static boolean isSpace(CharSequence text, int index) {
        return Character.isWhitespace(text.charAt(index));
    }
}
