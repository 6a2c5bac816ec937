package image;

import android.graphics.Bitmap;

/** A raster image of ARGB pixels (the AWT shim's BufferedImage), held in an android Bitmap. */
public class BufferedImage {
    private final Bitmap bitmap;
    private final int type;

    public BufferedImage(int width, int height, int type) {
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getType() {
        return type;
    }

    public int getRgb(int x, int y) {
        return bitmap.getPixel(x, y);
    }

    public void setRgb(int x, int y, int argb) {
        bitmap.setPixel(x, y, argb);
    }

    public boolean hasAlpha() {
        return bitmap.hasAlpha();
    }

    /** Frees the pixels; the image is not drawn or read after this. */
    public void dispose() {
        bitmap.recycle();
    }

    /** A drawing context that draws into this image's pixels. */
    public render2d.Canvas createGraphics() {
        return new render2d.Canvas(this);
    }
}
