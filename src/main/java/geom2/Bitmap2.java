package geom2;

import android.graphics.Bitmap;

import app.sheet.Color2;

/**
 * A raster image of ARGB pixels over an android Bitmap.
 */
public class Bitmap2 {

    private Bitmap bitmap;

    public Bitmap2(int width, int height) {
        this(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
    }

    public Bitmap2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getNativeImage() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Table getSize() {
        return new Table(getWidth(), getHeight());
    }

    public Color2 getPixel(int x, int y) {
        return Color2.fromArgb(bitmap.getPixel(x, y));
    }

    public void setPixel(int x, int y, Color2 color) {
        bitmap.setPixel(x, y, color.getArgb());
    }

    public void dispose() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void release() {
        dispose();
    }
}
