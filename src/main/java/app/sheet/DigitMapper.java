/*
 * Replaces the ASCII digits 0 to 9 with the matching entry of one of five ten-character digit
 * tables, chosen once in the constructor from the format kind and a language id. Every other
 * character passes through unchanged, and transform and appendDigits both map through mapDigit.
 */
package app.sheet;

/**
 * The digits of a [DBNum1], [DBNum2] or [DBNum3] format: 1 Chinese numerals, 2 the formal
 * (financial) numerals, 3 full-width digits; traditional or Japanese forms for those languages.
 */
class DigitMapper {
    private static final String LOWER = "\u3007\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d";
    private static final String FORMAL = "\u96f6\u58f9\u8d30\u53c1\u8086\u4f0d\u9646\u67d2\u634c\u7396";
    private static final String FORMAL_TW = "\u96f6\u58f9\u8cb3\u53c3\u8086\u4f0d\u9678\u67d2\u634c\u7396";
    private static final String FORMAL_JA = "\u3007\u58f1\u5f10\u53c2\u56db\u4f0d\u516d\u4e03\u516b\u4e5d";
    private static final String FULL = "\uff10\uff11\uff12\uff13\uff14\uff15\uff16\uff17\uff18\uff19";

    private final String digits;

    DigitMapper(FormatSectionParser parser, int kind) {
        // A nonzero color index is used as the language id; only 0 falls back to the context's
        // language.
        int lang = parser.getColorIndex() == 0 ? parser.getContext().getLanguageId() : parser.getColorIndex();
        if (kind == 2) {
            // Only kind 2 picks its table by language; any kind other than 2 or 3 gets LOWER.
            digits = LanguageIds.matches((short) 0x11, lang) ? FORMAL_JA
                    : lang == 1028 || lang == 3076 || lang == 5124 ? FORMAL_TW : FORMAL;
        } else if (kind == 3) {
            digits = FULL;
        } else {
            digits = LOWER;
        }
    }

    char mapDigit(char c) {
        // The table is indexed by the digit's value, so '7' yields digits.charAt(7).
        return c >= '0' && c <= '9' ? digits.charAt(c - '0') : c;
    }

    String transform(String text) {
        StringBuilder b = new StringBuilder(text.length());
        appendDigits(text.toCharArray(), 0, text.length(), b);
        return b.toString();
    }

    /**
     * Maps chars from start up to but not including end.
     */
    void appendDigits(char[] chars, int start, int end, StringBuilder builder) {
        for (int i = start; i < end; i++) {
            builder.append(mapDigit(chars[i]));
        }
    }
}
