/*
 * Holds encoded picture bytes with a size table and answers the image-source questions with fixed
 * values: not inline, default kind, 8 bits, no palette.
 */
package docx.render;

import geom2.Table;

/** An encoded (JPEG) picture whose bytes go into the PDF as they are, under /DCTDecode. */
public class EncodedImage implements ImageSource {
    private final byte[] content;
    private final Table size;

    public EncodedImage(byte[] content, Table size) {
        this.content = content;
        this.size = size;
    }

    public boolean isInline() {
        return false;
    }

    public ObjectContext getKind() {
        return ObjectContext.defaultKind();
    }

    public int getWidth() {
        return size.getWidth();
    }

    public int getHeight() {
        return size.getHeight();
    }

    public int getBitsPerPixel() {
        return 8;
    }

    public byte[] getData() {
        // The array is returned as the constructor stored it, not copied, so a caller's changes
        // show in the image.
        return content;
    }

    public app.sheet.ArgbColor[] getPalette() {
        return null;
    }

    public String getFilter() {
        return "/DCTDecode";
    }
}
