package geom2;

import app.sheet.ArgbColor;

import image.BufferedImage;

/**
 * A raster image of ARGB pixels, kept in a BufferedImage (an android Bitmap).
 */
public class ArgbBitmap {

    private BufferedImage image;

    public ArgbBitmap(int width, int height) {
        this(new BufferedImage(Math.max(width, 1), Math.max(height, 1), 2));
    }

    public ArgbBitmap(BufferedImage image) {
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

    public ArgbColor getPixel(int x, int y) {
        return ArgbColor.fromArgb(image.getRgb(x, y));
    }

    public void setPixel(int x, int y, ArgbColor color) {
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

    /**
     * Writes the image to the stream at its position in the options' format: PNG, JPEG (at the
     * options' quality) or BMP (24-bit, bottom-up, on white where transparent).
     */
    public void save(app.sheet.ReadSource stream, app.sheet.ImageOptions options) throws Exception {
        String format = app.sheet.ImageOptions.getFormatName(options);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap bitmap = image.getBitmap();
        if (format == null || "PNG".equals(format)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        } else if ("JPEG".equals(format)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, options.getQuality(), out);
        } else if ("BMP".equals(format)) {
            int w = getWidth();
            int h = getHeight();
            int row = (w * 3 + 3) & ~3;
            int size = 54 + row * h;
            java.nio.ByteBuffer buf = java.nio.ByteBuffer.allocate(size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            buf.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(54);
            buf.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24).putInt(0).putInt(row * h)
                    .putInt(3780).putInt(3780).putInt(0).putInt(0);
            int[] pixels = new int[w];
            for (int y = h - 1; y >= 0; --y) {
                bitmap.getPixels(pixels, 0, w, 0, y, w, 1);
                for (int x = 0; x < w; ++x) {
                    int p = pixels[x];
                    int a = p >>> 24;
                    int r = ((p >> 16) & 255) * a / 255 + 255 - a;
                    int g = ((p >> 8) & 255) * a / 255 + 255 - a;
                    int b = (p & 255) * a / 255 + 255 - a;
                    buf.put((byte) b).put((byte) g).put((byte) r);
                }
                for (int k = w * 3; k < row; ++k)
                    buf.put((byte) 0);
            }
            out.write(buf.array());
        } else {
            throw new java.io.IOException("Cannot write " + format + " images.");
        }
        stream.write(out.toByteArray());
    }

    // Resolution in dots per inch, horizontal and vertical, that the page image was drawn at.
    private float dpiX = 96f;
    private float dpiY = 96f;

    public void setDpi(float x, float y) {
        this.dpiX = x;
        this.dpiY = y;
    }

    /** The pixel format: always 32-bit ARGB (0x26200A), the form the image is kept in. */
    public int getPixelFormat() {
        return 2498570;
    }

    /** The palette of an indexed image: none, the image being ARGB. */
    public ArgbColor[] getPalette() {
        return new ArgbColor[0];
    }

    /** The image's metadata a copy carries over: its horizontal and vertical resolution. */
    public float[] getMetadata() {
        return new float[] { dpiX, dpiY };
    }

    public ArgbBitmap(BufferedImage image, float[] metadata) {
        this(image);
        if (metadata != null && metadata.length >= 2)
            setDpi(metadata[0], metadata[1]);
    }

    /**
     * A copy of source scaled to width by height pixels (at least 1 each), as a fill's image is
     * copied to the area it covers.
     */
    public ArgbBitmap(android.graphics.Bitmap source, int width, int height) {
        this(width, height);
        android.graphics.Canvas canvas = new android.graphics.Canvas(image.getBitmap());
        canvas.drawBitmap(source, null, new android.graphics.Rect(0, 0, image.getWidth(), image.getHeight()), new android.graphics.Paint(android.graphics.Paint.FILTER_BITMAP_FLAG));
    }
}
