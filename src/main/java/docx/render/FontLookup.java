package docx.render;

/**
 * Finds font faces by name, index or path and tells whether a face draws a text.
 * Style flags: 1 bold, 2 italic.
 */
public interface FontLookup {
    String resolveFontName(String name);

    /** The path of the file that holds the face for name and flags; null when none does. */
    String readFontName(String name, int flags);

    FontInstance getFontByIndex(int index, int flags) throws Exception;

    FontInstance getFontByName(int index, String name) throws Exception;

    ReferenceResolver createFontStyle(String name, float point, int style) throws Exception;

    FontInstance findFont(String name, int flags, boolean includeSystemFonts) throws Exception;

    boolean isFontSupportingText(String fontName, int style, String text, boolean allowFallback) throws Exception;

    boolean supportsText(String fontName, int style, String text) throws Exception;

    FontInstance getFontInstance(String fontNameOrPath, int fontFlags, boolean overrideStyle) throws Exception;

    shim.awt.Font createFontPath(String path, int flags, float size, boolean bold) throws Exception;
}
