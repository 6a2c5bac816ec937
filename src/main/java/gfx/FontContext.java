package gfx;

/**
 * The font faces text can be drawn with, as the cell text layout asks about them
 * (app.sheet.ContextHolder.getContextOrDefault; docx.render.FontRegistry answers).
 */
public interface FontContext {
    /** The name a face is known by. */
    String normalize(String name);

    /** Whether a face called name is there for the charset; ctype is a text it must draw (none when null); family looks among the system fonts too. */
    boolean isAvailable(String name, int charset, String ctype, boolean family) throws Exception;

    /** The face for a font family and style flags (1 bold, 2 italic); includeSystemFonts looks among the system fonts too. */
    docx.render.Typeface resolve(String family, int flags, boolean includeSystemFonts) throws Exception;

    /** The measures of the face for a font family and style flags. */
    default app.sheet.TextMetrics getMetrics(String family, int flags, boolean includeSystemFonts) throws Exception {
        return new app.sheet.TextMetrics(resolve(family, flags, includeSystemFonts));
    }
}
