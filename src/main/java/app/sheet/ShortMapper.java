package app.sheet;

/**
 * Conversions the file writers and layouts share: numbers to and from invariant text (no
 * grouping, '.' as the decimal point), colours from ARGB hex, lengths between pixels, twips and
 * EMUs, and border style names to their codes.
 */
final class ShortMapper {
    private static final String[] BORDER_STYLES = {"none", "thin", "medium", "dashed", "dotted", "thick", "double",
        "hair", "mediumDashed", "dashDot", "mediumDashDot", "dashDotDot", "mediumDashDotDot", "slantDashDot"};

    private ShortMapper() {
    }

    static double parseNumber(String text) {
        return Double.parseDouble(text.trim());
    }

    static double toDouble(String text) {
        return parseNumber(text);
    }

    static int toInt(String text) {
        return Integer.parseInt(text.trim());
    }

    static String intToString(int value) {
        return Integer.toString(value);
    }

    static String intToString(Integer value) {
        return value.toString();
    }

    static String byteToString(Byte value) {
        return value.toString();
    }

    static String shortToString(Short value) {
        return value.toString();
    }

    static String longToString(long value) {
        return Long.toString(value);
    }

    /** Whole values without a fraction ("3", not "3.0"); others as Java writes them. */
    static String doubleToString(Double value) {
        double d = value;
        if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
            return Long.toString((long) d);
        return Double.toString(d);
    }

    static String floatToString(Float value) {
        float f = value;
        if (f == Math.rint(f) && !Float.isInfinite(f) && Math.abs(f) < 1e7f)
            return Long.toString((long) f);
        return Float.toString(f);
    }

    static String toText(int value) {
        return Integer.toString(value);
    }

    static String format(int value) {
        return Integer.toString(value);
    }

    static String toIdString(int value) {
        return Integer.toString(value);
    }

    /** "AARRGGBB" (or "RRGGBB", taken as opaque) to an ARGB int. */
    static int parseArgb(String hex) {
        String h = hex.trim();
        if (h.startsWith("#"))
            h = h.substring(1);
        long v = Long.parseLong(h, 16);
        if (h.length() <= 6)
            v |= 0xFF000000L;
        return (int) v;
    }

    /** Pixels at dpi to twentieths of a point. */
    static int toTwips(double pixels, int dpi) {
        return (int) Math.round(pixels * 1440.0 / dpi);
    }

    /** Twentieths of a point to pixels at dpi. */
    static double fromTwips(int twips, int dpi) {
        return twips * (double) dpi / 1440.0;
    }

    /** A pixel offset at dpi to English Metric Units (914400 to the inch). */
    static int convertOffset(int pixels, int dpi) {
        return (int) Math.round(pixels * 914400.0 / dpi);
    }

    /** A border style name ("thin", "dashDot" ...) to its code; unknown names give 0 (none). */
    static int parseBorderStyle(String name) {
        for (int i = 0; i < BORDER_STYLES.length; ++i) {
            if (BORDER_STYLES[i].equalsIgnoreCase(name))
                return i;
        }
        return 0;
    }

    /** A border style code to its name, the reverse of parseBorderStyle; unknown codes give "none". */
    static String borderStyleName(int code) {
        if (code < 0 || code >= BORDER_STYLES.length)
            return BORDER_STYLES[0];
        return BORDER_STYLES[code];
    }

    /** A new font of workbook with the properties box gives. */
    static ColorInfo buildShape(BoxStyle box, Workbook3 workbook) {
        ColorInfo font = new ColorInfo(workbook, null, true);
        box.applyTo(font);
        return font;
    }

    /** A shape id as the text that names the shape in links. */
    static String formatShapeId(int shapeId) {
        return Integer.toString(shapeId);
    }

    /** An item index written as invariant text. */
    static int toIndex(String text) {
        return toInt(text);
    }

    /** A style entry's name as the 1-based index it stands for; a name that is no number gives 0. */
    static int lookup(String name) {
        if (name == null)
            return 0;
        try {
            return Integer.parseInt(name.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Whether parts are written in the spreadsheet main namespace rather than the early 2006/5 one. */
    static boolean useMainNamespace = true;

    /**
     * How many thresholds an icon set type has: the three-icon sets (types 0 to 7, 17 and 18)
     * 3, the four-icon sets (8 to 12) 4, the five-icon sets (13 to 16 and 19) 5; any other type 0.
     */
    static int stepsFor(int iconSetType) {
        if (iconSetType >= 0 && iconSetType <= 7 || iconSetType == 17 || iconSetType == 18) {
            return 3;
        }
        if (iconSetType >= 8 && iconSetType <= 12) {
            return 4;
        }
        if (iconSetType >= 13 && iconSetType <= 16 || iconSetType == 19) {
            return 5;
        }
        return 0;
    }

    /** A cell format index kept to the 16 bits the binary records store it in. */
    static int toShortIndex(int index) {
        return index & 0xFFFF;
    }

    /** A fill's pattern name as its pattern number (PackagedWorkbookReader.PATTERNS); an unknown name gives 0 (none). */
    static int patternIndex(String name) {
        for (int i = 0; i < PackagedWorkbookReader.PATTERNS.length; i++) {
            if (PackagedWorkbookReader.PATTERNS[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
