package app.sheet;

/**
 * How an image is saved: the encoder's format name ("PNG", "JPEG", "BMP", "GIF", "TIFF", "EMF",
 * "WMF") and, for lossy formats, the quality 0-100.
 */
public class ImageOptions {
    String formatName;
    int quality = 90;

    public ImageOptions() {
    }

    ImageOptions(String formatName) {
        this.formatName = formatName;
    }

    public String getFormatName() {
        return this.formatName;
    }

    public int getQuality() {
        return this.quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /** The format name of options, or null when there are none. */
    public static String getFormatName(ImageOptions options) {
        return options == null ? null : options.formatName;
    }

    public static ImageOptions defaults() {
        return ImageFormat.png();
    }

    public static ImageOptions getDefault() {
        return ImageFormat.png();
    }

    /** Options in this format at the given quality; the shared format instances stay unchanged. */
    public ImageOptions withQuality(int quality) {
        ImageOptions options = new ImageOptions(this.formatName);
        options.quality = quality;
        return options;
    }
}
