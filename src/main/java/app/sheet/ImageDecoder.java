package app.sheet;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import image.BufferedImage;

/**
 * Decodes an image stream (PNG, JPEG, BMP, GIF ...) into an ARGB raster through the platform's
 * decoder.
 */
class ImageDecoder {

    /** The stream's whole content is decoded; data the platform cannot decode gives an error. */
    static BufferedImage decode(ByteBufferStream stream) throws Exception {
        byte[] bytes = stream.toByteArray();
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (decoded == null) {
            throw new CellShiftException(18, "Failed to read image data");
        }
        int width = decoded.getWidth();
        int height = decoded.getHeight();
        int[] pixels = new int[width * height];
        decoded.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, 2);
        image.getBitmap().setPixels(pixels, 0, width, 0, 0, width, height);
        return image;
    }
}
