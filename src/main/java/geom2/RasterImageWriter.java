package geom2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import app.sheet.ImageTypes;
import app.sheet.ReadSource;

import image.BufferedImage;

/**
 * A raster picture (PNG, JPEG, GIF, BMP ...) decoded from a stream into an ARGB bitmap; its options
 * name the format it was read in.
 */
public class RasterImageWriter extends ImageWriter {

    private RasterImageWriter() {
    }

    /** A PNG picture of the bitmap. */
    public RasterImageWriter(BufferedImage bitmap) {
        init(bitmap, app.sheet.ImageFormat.png());
    }

    /**
     * Reads the stream from its start to its end. Data the platform cannot decode throws.
     */
    public RasterImageWriter(ReadSource stream) throws Exception {
        stream.seek(0L);
        byte[] bytes = new byte[(int) stream.length()];
        int read = 0;
        while (read < bytes.length) {
            int n = stream.read(bytes, read, bytes.length - read);
            if (n <= 0) {
                break;
            }
            read += n;
        }
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, read);
        if (decoded == null) {
            throw new IllegalArgumentException("Image data can not be decoded.");
        }
        BufferedImage bitmap = new BufferedImage(decoded.getWidth(), decoded.getHeight(), 2);
        new Canvas(bitmap.getBitmap()).drawBitmap(decoded, 0, 0, null);
        decoded.recycle();
        int type = ImageTypes.detectType(bytes);
        init(bitmap, ImageTypes.typeToFormat(type));
    }

    @Override
    public ImageWriter copy() {
        RasterImageWriter copy = new RasterImageWriter();
        BufferedImage bitmap = new BufferedImage(getWidth(), getHeight(), 2);
        new Canvas(bitmap.getBitmap()).drawBitmap(getBitmap().getBitmap(), 0, 0, null);
        copy.init(bitmap, options);
        copy.dpiX = dpiX;
        copy.dpiY = dpiY;
        return copy;
    }
}
