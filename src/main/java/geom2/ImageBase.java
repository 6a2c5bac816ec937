/*
 * Reads a stream to its end, decodes the bytes with android's BitmapFactory and draws the result
 * onto a new image of the same size, so callers get an ArgbBitmap whatever format was decoded.
 */
package geom2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.sheet.ReadSource;
import image.BufferedImage;

import java.io.ByteArrayOutputStream;

/**
 * Loads a picture (any format android decodes: BMP, PNG, JPEG, GIF ...) from a stream into a
 * bitmap.
 */
public final class ImageBase {
    private ImageBase() {
    }

    public static ArgbBitmap load(ReadSource stream) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // A read of zero or fewer bytes ends the loop, even if the stream has more.
        while ((n = stream.read(buffer, 0, buffer.length)) > 0)
            all.write(buffer, 0, n);
        byte[] bytes = all.toByteArray();
        Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // decodeByteArray returns null for data it cannot decode.
        if (decoded == null)
            throw new Exception("The picture cannot be read.");
        BufferedImage image = new BufferedImage(decoded.getWidth(), decoded.getHeight(), 2);
        new android.graphics.Canvas(image.getBitmap()).drawBitmap(decoded, 0f, 0f, null);
        return new ArgbBitmap(image);
    }
}
