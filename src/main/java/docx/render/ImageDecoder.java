package docx.render;

import app.sheet.ByteBufferStream;

/**
 * Reads a PNG's chunks for the GIF it was made from: Office keeps the original GIF of a picture it
 * stored as PNG in a private msOG chunk (an "MSOFFICE9.0" mark, then the GIF's bytes).
 * getConverted gives that GIF, or null when the PNG holds none.
 */
public class ImageDecoder {

    private byte[] converted;

    /** Walks the chunks after the 8-byte signature; a stream that is no PNG leaves nothing found. */
    public void read(ByteBufferStream stream) {
        byte[] data = stream.toByteArray();
        this.converted = null;
        int i = 8;
        while (i + 8 <= data.length) {
            int length = be32(data, i);
            if (length < 0 || i + 8 + length > data.length) {
                return;
            }
            if (data[i + 4] == 'm' && data[i + 5] == 's' && data[i + 6] == 'O' && data[i + 7] == 'G') {
                for (int k = i + 8; k + 4 <= i + 8 + length; k++) {
                    if (data[k] == 'G' && data[k + 1] == 'I' && data[k + 2] == 'F' && data[k + 3] == '8') {
                        this.converted = java.util.Arrays.copyOfRange(data, k, i + 8 + length);
                        return;
                    }
                }
            }
            i += 12 + length;
        }
    }

    public byte[] getConverted() {
        return this.converted;
    }

    private static int be32(byte[] d, int i) {
        return (d[i] & 255) << 24 | (d[i + 1] & 255) << 16 | (d[i + 2] & 255) << 8 | (d[i + 3] & 255);
    }
}
