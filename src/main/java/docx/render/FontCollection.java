package docx.render;

/**
 * The font faces of a set of sources, looked up by family name (case ignored), style flags
 * (1 bold, 2 italic), index or file path.
 */
public abstract class FontCollection {

    /** The family name as the sources spell it, or name itself when no source has it. */
    public abstract String resolveFontName(String name);

    /** The face of the family at index (families in name order) closest to the style flags. */
    public abstract FontInstance getFontByIndex(int index, int flags) throws Exception;

    /** The face of the family name that stands at index in its collection file. */
    public abstract FontInstance getFontByName(int index, String name) throws Exception;

    /** The face for name and style at a size in points. */
    public abstract ReferenceResolver createFontStyle(String name, float point, int style) throws Exception;

    /**
     * The face of family name closest to the flags; with includeSystemFonts a name no source
     * has gets the system's own match (an UnknownFont face), else null.
     */
    public abstract FontInstance findFont(String name, int flags, boolean includeSystemFonts) throws Exception;

    /**
     * The face from a font file's path, or by family name; overrideStyle gives the face the
     * flags asked for even when the file's style differs.
     */
    public abstract FontInstance getFontInstance(String fontNameOrPath, int fontFlags, boolean overrideStyle) throws Exception;

    /** A font of the family the file at path holds, at size, bold added when asked. */
    public abstract shim.awt.Font createFontPath(String path, int flags, float size, boolean bold) throws Exception;
}
