package docx.render;

/**
 * The fonts a renderer falls back to last, when neither the requested font nor any of its
 * alternatives is available: a sans-serif default, and a serif alternate offered for requests
 * that name a font family.
 */
public final class DefaultFonts {

    public static String defaultFont = "Arial";

    public static String alternateFont = "Times New Roman";

    private DefaultFonts() {
    }
}
