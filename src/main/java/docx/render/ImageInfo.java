package docx.render;

/**
 * The size of an image in points (1/72 inch) and its resolution in dots per inch.
 */
public class ImageInfo {
    private final float width;
    private final float height;
    private final float dpiX;
    private final float dpiY;

    private ImageInfo(float width, float height, float dpiX, float dpiY) {
        this.width = width;
        this.height = height;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
    }

    public static ImageInfo create(float width, float height, float dpiX, float dpiY) {
        return new ImageInfo(width, height, dpiX, dpiY);
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    /** The horizontal resolution. */
    public float getDpi() {
        return this.dpiX;
    }

    public float getDpiY() {
        return this.dpiY;
    }
}
