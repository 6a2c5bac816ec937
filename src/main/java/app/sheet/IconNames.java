package app.sheet;

/**
 * The names of the conditional-format icon sets by their type number, in the order the
 * spreadsheet file format lists them (IconSetRenderer.getIconSetSize counts their icons).
 */
class IconNames {
    private static final String[] NAMES = { "3Arrows", "3ArrowsGray", "3Flags", "3TrafficLights1", "3TrafficLights2",
            "3Signs", "3Symbols", "3Symbols2", "4Arrows", "4ArrowsGray", "4RedToBlack", "4Rating", "4TrafficLights",
            "5Arrows", "5ArrowsGray", "5Rating", "5Quarters", "3Stars", "3Triangles", "5Boxes" };

    static String nameFor(int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : null;
    }
}
