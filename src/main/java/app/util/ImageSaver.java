package app.util;

import app.core.Log2;
import app.sheet.Plot;
import app.imaging.ImageCodec;
import app.sheet.ByteBufferStream;
import app.sheet.ReadSource;
import app.sheet.Color2;
import app.sheet.ImageFormat;
import app.sheet.ImageTypes;
import geom2.Bitmap2;
import geom2.BitmapLayer;

/**
 * Plot backed by a Bitmap2; size caches the ImageTypes value for the image's format.
 */
public class    ImageSaver implements Plot {
    private Bitmap2 image;
    private int size;

    /**
     * Keeps size in step with the image; every constructor goes through here.
     */
    private void setImage(Bitmap2 image) {
        this.image = image;
        size = ImageTypes.formatToType(image.getFormat());
    }

    public ImageSaver(int cols, int rows) {
        Bitmap2 image = ImageCodec.createBitmap(cols, rows);
        setImage(image);
    }

    public ImageSaver(BitmapLayer image) {
        // getImage() must return a Bitmap2, or the cast throws ClassCastException.
        setImage((Bitmap2) image.getImage());
    }

    public ImageSaver(byte[] bytes) throws Exception {
        setImage(new Bitmap2(new ByteBufferStream(bytes)));
    }

    /**
     * Save failures are logged and swallowed, so the caller sees no exception.
     */
    private static void saveDefault(Bitmap2 image, ReadSource os) {
        try {
            image.save(os, ImageFormat.getDefault());
        } catch (Exception ex) {
            Log2.logError(ex);
        }

    }

    private static void saveImage(Bitmap2 image, ReadSource os, int quality) {
        try {
            ImageCodec.encode(image, os, quality);
        } catch (Exception ex) {
            Log2.logError(ex);
        }
    }

    @Override
    public void setCell(int colIndex, int rowIndex, Color2 color) {
        image.setPixel(colIndex, rowIndex, color);
    }

    @Override
    public void close() {
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    @Override
    public int getSize() {
        return size;
    }

    /**
     * Type 5 encodes at quality 80 and type 6 uses the default ImageFormat. Any unlisted type
     * throws IllegalStateException.
     */
    public void saveFormat(ReadSource stream, int type) {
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
        saveImage(image, stream, quality);
    }

    private static void saveNoop(Bitmap2 image, ReadSource os, int quality, boolean withAlpha) {

    }
}
