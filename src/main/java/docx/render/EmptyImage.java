package docx.render;

import app.sheet.ByteBufferStream;
import app.sheet.ImageFormat;
import app.util.StreamBytes;
import geom2.ArgbBitmap;

/**
 * The picture put in place of image data that cannot be read: one transparent pixel as PNG.
 */
final class EmptyImage {

    private EmptyImage() {
    }

    static byte[] bytes() throws Exception {
        ArgbBitmap image = new ArgbBitmap(1, 1);
        try {
            ByteBufferStream stream = new ByteBufferStream();
            image.save(stream, ImageFormat.png());
            return StreamBytes.toBytes(stream, true);
        } finally {
            image.dispose();
        }
    }
}
