package app.sheet;

/**
 * The workbook's theme: its twelve colours in theme index order (0 light 1, 1 dark 1, 2 light 2,
 * 3 dark 2, 4-9 accents 1-6, 10 hyperlink, 11 followed hyperlink) and its font scheme. The
 * default theme is Office's.
 */
class PaletteSource {
    private static final int[] OFFICE_COLORS = {0xFFFFFF, 0x000000, 0xEEECE1, 0x1F497D, 0x4F81BD, 0xC0504D,
            0x9BBB59, 0x8064A2, 0x4BACC6, 0xF79646, 0x0000FF, 0x800080};

    private int[] colors = new int[12];
    ThemeFonts fonts;

    PaletteSource(boolean withDefaults) {
        if (withDefaults) {
            System.arraycopy(OFFICE_COLORS, 0, this.colors, 0, OFFICE_COLORS.length);
            this.fonts = new ThemeFonts(new ThemeFontSet("Cambria", "", ""), new ThemeFontSet("Calibri", "", ""));
        }
    }

    // The theme colour at index, opaque; indexes outside the theme give black.
    ArgbColor getRgb(int index) {
        int rgb = index >= 0 && index < this.colors.length ? this.colors[index] : 0;
        return ArgbColor.fromRgb((rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255);
    }

    void setRgb(int index, int rgb) {
        this.colors[index] = rgb & 0xFFFFFF;
    }

    // The theme's line styles (its format scheme's line list, StyleRecord entries) in file order;
    // null when the theme gives none, and shapes then take the default widths.
    java.util.ArrayList styles;

    java.util.ArrayList getStyles() {
        return this.styles;
    }

    // Per colour scheme, whether shapes take their default text font from the heading (major)
    // font scheme; DefaultTextFormat records it when it builds a shape's font.
    final SchemeFlags flags = new SchemeFlags();

    static final class SchemeFlags {
        private final java.util.HashMap<Object, Boolean> values = new java.util.HashMap<Object, Boolean>();

        void setFlag(Object scheme, boolean major) {
            this.values.put(scheme, major);
        }

        boolean hasFlag(Object scheme) {
            Boolean major = this.values.get(scheme);
            return major != null && major;
        }
    }
}
