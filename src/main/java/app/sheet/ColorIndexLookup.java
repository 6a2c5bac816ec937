package app.sheet;

/**
 * The language id named by the code of a [$symbol-code] token when it is not a hex number,
 * e.g. "en-US".
 */
class ColorIndexLookup {
    static short lookup(String code) {
        return LanguageIds.fromTag(code.trim());
    }
}
