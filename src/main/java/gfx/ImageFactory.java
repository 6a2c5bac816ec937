package gfx;

import app.sheet.ArgbColor;
import app.sheet.ImageFormat;
import app.sheet.ReadSource;
import geom2.ArgbBitmap;
import geom2.Graphics;

/**
 * Page images: a blank bitmap to draw a page on, and writing a finished one as JPEG.
 */
public class ImageFactory {
    /** A width by height bitmap (at least 1 by 1) cleared to background. */
    public static ArgbBitmap createImage(int width, int height, ArgbColor background) {
        ArgbBitmap image = new ArgbBitmap(Math.max(width, 1), Math.max(height, 1));
        Graphics.fromImage(image).setBackground(background);
        return image;
    }

    /**
     * Writes image to stream as JPEG. The low seven bits of flags give the quality (1-100); 0
     * means the default of 90.
     */
    public static void writeImage(ArgbBitmap image, ReadSource stream, int flags) throws Exception {
        int quality = flags & 0x7F;
        ImageFormat format = ImageFormat.jpeg();
        format.setQuality(quality >= 1 && quality <= 100 ? quality : 90);
        image.save(stream, format);
    }
}
