package vector;

/**
 * The metadata of a picture (ImageWriter.getMetadata): its pixel size and resolution.
 */
public class ImageMetadata {
    public int width;
    public int height;
    public float dpiX;
    public float dpiY;
}
