package app.sheet;

/**
 * The built-in slicer style names by code, 0 to 13; any other name is a custom style, code 14.
 */
class NumberFormats {

    private static final String[] NAMES = {
        "SlicerStyleLight1", "SlicerStyleLight2", "SlicerStyleLight3", "SlicerStyleLight4",
        "SlicerStyleLight5", "SlicerStyleLight6", "SlicerStyleOther1", "SlicerStyleOther2",
        "SlicerStyleDark1", "SlicerStyleDark2", "SlicerStyleDark3", "SlicerStyleDark4",
        "SlicerStyleDark5", "SlicerStyleDark6"};

    private NumberFormats() {
    }

    /**
     * The code of a built-in name (case ignored), 14 for any other name.
     */
    static int parseCode(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 14;
    }

    /**
     * The name of a built-in code; other codes have none.
     */
    static String formatCode(int code) {
        return code >= 0 && code < NAMES.length ? NAMES[code] : null;
    }
}
