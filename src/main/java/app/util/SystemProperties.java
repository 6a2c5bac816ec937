package app.util;

/**
 * Settings of the machine the engine runs on that workbooks fall back to.
 */
public class SystemProperties {
    private SystemProperties() {
    }

    /** The font text is drawn in when a workbook names none: the engine's default family. */
    public static String getDefaultFontName() {
        return "Arial";
    }
}
