package docx.render;

import app.sheet.ReadSource;
import geom2.Bitmap2;

/**
 * Makes a BMP file from the device-independent bitmap a metafile record carries: the bitmap
 * header and the bits, each at an offset of the record, behind a 14-byte file header.
 */
public final class BitmapReader {
    private BitmapReader() {
    }

    /** A new blank ARGB bitmap of the given size. */
    public static Bitmap2 create(int width, int height) {
        return new Bitmap2(width, height);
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
