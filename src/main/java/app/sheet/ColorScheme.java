package app.sheet;

import java.util.HashMap;

/** A theme's colours by their names ("dk1", "lt1", "accent1", ...). */
class ColorScheme {
    private final HashMap<String, ArgbColor> colors = new HashMap<String, ArgbColor>();

    ArgbColor getColor(String name) {
        return colors.get(name);
    }

    void setColor(String name, ArgbColor color) {
        colors.put(name, color);
    }

    // Theme colour numbers as cell formats store them: light before dark, then the accents and
    // the two hyperlink colours.
    private static final String[] THEME_INDEX_NAMES = {"lt1", "dk1", "lt2", "dk2", "accent1", "accent2",
            "accent3", "accent4", "accent5", "accent6", "hlink", "folHlink"};

    /** The colour of theme number index; empty when the theme has none. */
    ArgbColor getColor(int index) {
        ArgbColor color = index >= 0 && index < THEME_INDEX_NAMES.length ? colors.get(THEME_INDEX_NAMES[index]) : null;
        return color == null ? ArgbColor.empty() : color;
    }

    // The separators formulas are written with in the workbook's language (AbstractFormatter in
    // strict mode): between arguments, between array rows and between array columns.
    private char groupSeparator = ',';
    private char terminator = ';';
    private char decimalSeparator = ',';

    char getGroupSeparator() {
        return groupSeparator;
    }

    char getTerminator() {
        return terminator;
    }

    char getDecimalSeparator() {
        return decimalSeparator;
    }
}
