package geom2;

import app.sheet.Color2;

import image.BufferedImage;

/**
 * A raster image of ARGB pixels, kept in a BufferedImage (an android Bitmap).
 */
public class Bitmap2 {

    private BufferedImage image;

    public Bitmap2(int width, int height) {
        this(new BufferedImage(Math.max(width, 1), Math.max(height, 1), 2));
    }

    public Bitmap2(BufferedImage image) {
        this.image = image;
    }

    public BufferedImage getImage() {
        return image;
    }

    public BufferedImage getNativeImage() {
        return image;
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public Table getSize() {
        return new Table(getWidth(), getHeight());
    }

    public Color2 getPixel(int x, int y) {
        return Color2.fromArgb(image.getRgb(x, y));
    }

    public void setPixel(int x, int y, Color2 color) {
        image.setRgb(x, y, color.getArgb());
    }

    public void dispose() {
        if (image != null) {
            image.getBitmap().recycle();
            image = null;
        }
    }

    public void release() {
        dispose();
    }
}
