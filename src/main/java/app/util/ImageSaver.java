/*
 * Wraps an ArgbBitmap so pixels can be set and the image saved to a ReadSource. It is built blank
 * from a size, from a BitmapLayer, or by decoding bytes. Only the byte constructor records a
 * detected type code in size; the other two record 0. saveFormat picks the encoder by type code,
 * and failures while saving are logged through RenderLog rather than thrown. After dispose the
 * image is null, so setCell then throws NullPointerException.
 */
package app.util;

import app.core.RenderLog;
import app.sheet.Plot;
import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;
import app.sheet.ArgbColor;
import app.sheet.ImageFormat;
import app.sheet.ImageTypes;
import geom2.ArgbBitmap;
import geom2.BitmapLayer;
import geom2.ImageBase;

/**
 * Plot backed by a ArgbBitmap; size caches the ImageTypes value for the image's format.
 */
public class    ImageSaver implements Plot {
    private ArgbBitmap image;
    private int size;

    private void setImage(ArgbBitmap image, int type) {
        this.image = image;
        size = type;
    }

    public ImageSaver(int cols, int rows) {
        ArgbBitmap image = new ArgbBitmap(cols, rows);
        // A bitmap made in memory has no file format.
        setImage(image, 0);
    }

    public ImageSaver(BitmapLayer image) {
        // getImage() must return a ArgbBitmap, or the cast throws ClassCastException.
        setImage(image.getImage(), 0);
    }

    public ImageSaver(byte[] bytes) throws Exception {
        // Decodes the bytes and detects their type from the same array. Nothing is caught here, so
        // any exception from load or detectType reaches the caller.
        setImage(ImageBase.load(new ByteBufferStream(bytes)), ImageTypes.detectType(bytes));
    }

    private static void saveDefault(ArgbBitmap image, ReadSource os) {
        // Any exception is logged and swallowed, so the caller gets no failure signal.
        try {
            image.save(os, ImageFormat.getDefault());
        } catch (Exception ex) {
            RenderLog.logError(ex);
        }

    }

    private static void saveImage(ArgbBitmap image, ReadSource os, int quality) {
        try {
            image.save(os, ImageFormat.jpeg().withQuality(quality));
        } catch (Exception ex) {
            RenderLog.logError(ex);
        }
    }

    public void setCell(int colIndex, int rowIndex, ArgbColor color) {
        image.setPixel(colIndex, rowIndex, color);
    }

    @Override
    public void dispose() {
        // The null check makes a second dispose do nothing.
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    public int getSize() {
        return size;
    }

    public void saveFormat(ReadSource stream, int type) {
        // Type 5 writes JPEG at quality 80 and type 6 the default format; any code without a case
        // throws IllegalStateException.
        switch (type) {
            case 5:
                saveImage(image, stream, 80);
                break;
            case 67:
                saveNoop(image, stream, 5, false);
                break;
            case 6:
                saveDefault(image, stream);
                break;
            default:
                throw new IllegalStateException("Cannot save in this image format.");
        }
    }

    public void saveWithQuality(ReadSource stream, int quality) {
        // Always encodes JPEG, whatever size holds.
        saveImage(image, stream, quality);
    }

    private static void saveNoop(ArgbBitmap image, ReadSource os, int quality, boolean withAlpha) {

    }
}
