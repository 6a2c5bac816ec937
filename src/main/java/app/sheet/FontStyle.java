package app.sheet;

/**
 * A shape's default text font (DefaultTextFormat.getFont): a font made for the shape, given a
 * typeface name and the theme font scheme it follows (0 none, 1 major, 2 minor).
 */
class FontStyle extends ColorInfo {

    FontStyle(Workbook3 workbook, Object owner, boolean withColor) {
        super(workbook, owner, withColor);
    }

    /**
     * Names the font; explicit marks the name as given on this font. The scheme is kept as the
     * theme font the name stands for.
     */
    void configure(String name, boolean explicit, int scheme) {
        setFace(name, explicit, scheme);
    }
}
