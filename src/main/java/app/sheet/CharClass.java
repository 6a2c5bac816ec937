package app.sheet;

/**
 * Character classes for text set vertically (ShapeTextRenderer2): characters that keep their
 * upright cell (the full-width scripts: CJK, kana, hangul and the full-width forms) against those
 * laid sideways; Latin letters and digits that run together as a word; and the full-width
 * brackets, dashes, long vowel mark and punctuation that turn with the line.
 */
final class CharClass {
    private CharClass() {
    }

    static boolean isFullWidth(char c) {
        return (c >= 0x1100 && c <= 0x11FF) || (c >= 0x2E80 && c <= 0xA4CF) || (c >= 0xAC00 && c <= 0xD7A3)
                || (c >= 0xF900 && c <= 0xFAFF) || (c >= 0xFE30 && c <= 0xFE4F) || (c >= 0xFF00 && c <= 0xFF60)
                || (c >= 0xFFE0 && c <= 0xFFE6);
    }

    /**
     * Laid on its side in a vertical line: everything that is not full width.
     */
    static boolean isSidewaysChar(char c) {
        return !isFullWidth(c) && c != '\n';
    }

    /**
     * A Latin letter or digit, which stays together with its neighbours as a word.
     */
    static boolean isWordChar(char c) {
        return c < 0x0250 && Character.isLetterOrDigit(c);
    }

    /**
     * Turned with the line in vertical text.
     */
    static boolean needsRotation(char c) {
        switch (c) {
            case '\u3001': // ideographic comma
            case '\u3002': // ideographic full stop
            case '\u3008': case '\u3009': case '\u300A': case '\u300B': case '\u300C': case '\u300D':
            case '\u300E': case '\u300F': case '\u3010': case '\u3011': case '\u3014': case '\u3015':
            case '\u3016': case '\u3017': case '\u3018': case '\u3019': case '\u301A': case '\u301B':
            case '\u301C': // wave dash
            case '\u30FC': // long vowel mark
            case '\u2014': case '\u2015': case '\u2026': case '\u2025':
            case '\uFF08': case '\uFF09': case '\uFF3B': case '\uFF3D': case '\uFF5B': case '\uFF5D':
            case '\uFF5E': case '\uFF0D': case '\uFF1C': case '\uFF1E': case '\uFF1D':
                return true;
            default:
                return false;
        }
    }
}
