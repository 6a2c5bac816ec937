/*
 * Reads all the remaining bytes of a metafile stream and works out a pixel size from its header
 * before any bitmap exists. The first little-endian int picks the format: 1 gives emf and a size
 * from the header's frame, the placeable key gives wmf and a size from its box and units per inch,
 * and any other start gives wmf at 0 by 0. Once the base class holds a bitmap, the bitmap's size
 * wins. copy rebuilds from the same byte array.
 */
package vector;

import app.sheet.ReadSource;
import geom2.ImageWriter;
import geom2.Table;

/**
 * A metafile picture (enhanced, or Windows with a placeable header): its bytes, played into a
 * bitmap on first use (ImageWriter.getBitmap); its size, before that, from its header at 96
 * pixels an inch.
 */
public class VectorImageWriter extends ImageWriter {
    private static final int PLACEABLE_KEY = 0x9AC6CDD7;

    private int width;
    private int height;

    public VectorImageWriter(ReadSource stream) throws Exception {
        // The array holds what is left after the current position; a negative remainder gives an
        // empty array.
        long left = stream.length() - stream.position();
        byte[] bytes = new byte[(int) Math.max(left, 0)];
        int done = 0;
        while (done < bytes.length) {
            int n = stream.read(bytes, done, bytes.length - done);
            // A read of zero or less ends the loop early, leaving the rest of the array zero.
            if (n <= 0)
                break;
            done += n;
        }
        init(bytes);
    }

    private VectorImageWriter(byte[] bytes) {
        init(bytes);
    }

    private void init(byte[] bytes) {
        this.data = bytes;
        this.options = readInt(bytes, 0) == 1 ? app.sheet.ImageFormat.emf() : app.sheet.ImageFormat.wmf();
        if (readInt(bytes, 0) == 1 && bytes.length >= 40) {
            // frame in hundredths of a millimetre: 2540 to an inch
            int frameLeft = readInt(bytes, 24);
            int frameTop = readInt(bytes, 28);
            int frameRight = readInt(bytes, 32);
            int frameBottom = readInt(bytes, 36);
            // Example: a frame from 0 to 25400 hundredths of a millimetre is 10 inches, so 960
            // pixels.
            this.width = Math.round((frameRight - frameLeft) * 96f / 2540f);
            this.height = Math.round((frameBottom - frameTop) * 96f / 2540f);
        } else if (readInt(bytes, 0) == PLACEABLE_KEY && bytes.length >= 16) {
            int inch = readShort(bytes, 14);
            // Zero units per inch would divide by zero below, so 1440 is used instead.
            if (inch == 0)
                inch = 1440;
            // Example: a box from 0 to 2880 at 1440 units an inch is 2 inches, so 192 pixels.
            this.width = Math.round((readShort(bytes, 10) - readShort(bytes, 6)) * 96f / inch);
            this.height = Math.round((readShort(bytes, 12) - readShort(bytes, 8)) * 96f / inch);
        }
        // Abs keeps the size non-negative when the right or bottom edge lies before the left or
        // top.
        this.size = new Table(Math.abs(this.width), Math.abs(this.height));
    }

    private static int readInt(byte[] b, int at) {
        if (at + 4 > b.length)
            return 0;
        // Little-endian, first byte lowest; an int running past the end reads as 0 instead of
        // throwing.
        return b[at] & 0xFF | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    private static int readShort(byte[] b, int at) {
        if (at + 2 > b.length)
            return 0;
        // The short cast sign-extends, so bytes FF FF read as -1.
        return (short) (b[at] & 0xFF | (b[at + 1] & 0xFF) << 8);
    }

    @Override
    public ImageWriter copy() {
        return new VectorImageWriter(this.data);
    }

    @Override
    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : Math.abs(width);
    }

    @Override
    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : Math.abs(height);
    }
}
