package docx.render;

/**
 * The samples of an image as a PDF image XObject takes them: size, bits per component, colour
 * space (its kind) and the bytes, encoded by the filter when there is one.
 */
public interface ImageSource {
    /** True for an image small enough to be written inline in the content stream. */
    boolean isInline();

    ObjectContext getKind();

    int getWidth();

    int getHeight();

    int getBitsPerPixel() throws Exception;

    byte[] getData();

    /** The palette of an indexed image; null for others. */
    app.sheet.ArgbColor[] getPalette();

    /** The PDF filter the data is encoded with, as "/DCTDecode"; null for raw samples. */
    String getFilter();
}
