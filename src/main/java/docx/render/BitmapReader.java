package docx.render;

import app.sheet.ReadSource;
import geom2.ArgbBitmap;

/**
 * Makes a BMP file from the device-independent bitmap a metafile record carries: the bitmap
 * header and the bits, each at an offset of the record, behind a 14-byte file header.
 */
public final class BitmapReader {
    private BitmapReader() {
    }

    /** A new blank ARGB bitmap of the given size. */
    public static ArgbBitmap create(int width, int height) {
        return new ArgbBitmap(width, height);
    }

    /** A copy of the image as a 32-bit ARGB bitmap. */
    public static ArgbBitmap convert(ArgbBitmap image) {
        ArgbBitmap copy = create(image.getWidth(), image.getHeight());
        geom2.Graphics.forBitmap(copy).drawImage(image, 0, 0);
        return copy;
    }

    public static byte[] readDib(EmfReader reader, long bmiOffset, long bmiSize, long bitsOffset, long bitsSize)
            throws Exception {
        ReadSource stream = reader.getStream();
        long back = stream.getPosition();
        int headerSize = (int) bmiSize;
        int dataSize = (int) bitsSize;
        byte[] file = new byte[14 + headerSize + dataSize];
        file[0] = 'B';
        file[1] = 'M';
        putInt(file, 2, file.length);
        putInt(file, 10, 14 + headerSize);
        stream.seek(bmiOffset);
        readFully(stream, file, 14, headerSize);
        stream.seek(bitsOffset);
        readFully(stream, file, 14 + headerSize, dataSize);
        stream.seek(back);
        return file;
    }

    /**
     * Makes a BMP file from a packed device-independent bitmap (header, colour table and bits in
     * one piece): the file header's offset of the bits counts the colour table and, for
     * bit-field bitmaps, the colour masks.
     */
    public static byte[] readAll(byte[] dib) {
        int headerSize = getInt(dib, 0);
        int bits;
        int colors;
        int entrySize = 4;
        int masks = 0;
        if (headerSize == 12) {
            bits = getShort(dib, 10);
            colors = bits <= 8 ? 1 << bits : 0;
            entrySize = 3;
        } else {
            bits = getShort(dib, 14);
            int compression = getInt(dib, 16);
            int used = getInt(dib, 32);
            colors = used != 0 ? used : bits <= 8 ? 1 << bits : 0;
            if (headerSize == 40 && (compression == 3 || compression == 6))
                masks = compression == 3 ? 12 : 16;
        }
        byte[] file = new byte[14 + dib.length];
        file[0] = 'B';
        file[1] = 'M';
        putInt(file, 2, file.length);
        putInt(file, 10, 14 + headerSize + colors * entrySize + masks);
        System.arraycopy(dib, 0, file, 14, dib.length);
        return file;
    }

    /**
     * Makes a BMP file from the bits of a device-dependent bitmap: height rows of rowBytes bytes
     * each, top row first; one-bit bitmaps get a black and white colour table.
     */
    public static byte[] fromRows(int width, int height, int rowBytes, int bitsPixel, byte[] rows) {
        int colors = bitsPixel == 1 ? 2 : 0;
        int stride = (rowBytes + 3) & ~3;
        int offset = 14 + 40 + colors * 4;
        byte[] file = new byte[offset + stride * height];
        file[0] = 'B';
        file[1] = 'M';
        putInt(file, 2, file.length);
        putInt(file, 10, offset);
        putInt(file, 14, 40);
        putInt(file, 18, width);
        putInt(file, 22, height);
        file[26] = 1;
        file[28] = (byte) bitsPixel;
        putInt(file, 34, stride * height);
        if (colors == 2) {
            file[58] = file[59] = file[60] = (byte) 255;
        }
        // BMP rows run from the bottom up.
        for (int y = 0; y < height; y++)
            System.arraycopy(rows, y * rowBytes, file, offset + (height - 1 - y) * stride,
                    Math.min(rowBytes, Math.max(0, rows.length - y * rowBytes)));
        return file;
    }

    private static int getInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xFF) | (buffer[offset + 1] & 0xFF) << 8 | (buffer[offset + 2] & 0xFF) << 16
                | (buffer[offset + 3] & 0xFF) << 24;
    }

    private static int getShort(byte[] buffer, int offset) {
        return (buffer[offset] & 0xFF) | (buffer[offset + 1] & 0xFF) << 8;
    }

    private static void readFully(ReadSource stream, byte[] buffer, int offset, int count) throws Exception {
        while (count > 0) {
            int n = stream.read(buffer, offset, count);
            if (n <= 0)
                throw new Exception("Bitmap data past the end of the record.");
            offset += n;
            count -= n;
        }
    }

    private static void putInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) value;
        buffer[offset + 1] = (byte) (value >> 8);
        buffer[offset + 2] = (byte) (value >> 16);
        buffer[offset + 3] = (byte) (value >> 24);
    }
}
