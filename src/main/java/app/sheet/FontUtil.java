package app.sheet;

/**
 * Font checks on the text a font is picked for.
 */
final class FontUtil {
    private FontUtil() {
    }

    /**
     * Whether the text was written in a symbol font: it holds characters of the symbol-font range
     * U+F020 to U+F0FF.
     */
    static boolean isSymbolFont(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\uF020' && c <= '\uF0FF') {
                return true;
            }
        }
        return false;
    }
}
