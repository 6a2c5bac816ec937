/*
 * Converts stored image bytes. encodeWithDpi inflates a compressed buffer and, when placeable is
 * set, wraps the result in a 22-byte header holding sizes scaled by dpi. deflate compresses raw
 * bytes through a CompressingOutputStream created with argument 9. Both methods turn an
 * IOException into a CellShiftException with code 18.
 */
package app.sheet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.util.ValueConverter;

class ImageEncoder {

    static byte[] encodeWithDpi(boolean placeable, boolean padded, int width, int height, int dpi, byte[] data, int reserved) {
        int scaledWidth;
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        DecompressingInputStream inflater = new DecompressingInputStream(input);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte buffer[] = new byte[512];
        byte bytes[];
        try {
            // Reads in 512-byte chunks until read returns -1, so the whole inflated stream is
            // collected before any header is built.
            for (int read = inflater.read(buffer, 0, buffer.length); read > -1; read = inflater.read(buffer, 0, buffer.length)) {
                output.write(buffer, 0, read);
            }

            int headerSize = 0;
            if (placeable) {
                headerSize = 22;
            } else if (padded) {
                headerSize = buffer.length;
            }
            bytes = output.toByteArray();
            if (placeable) {
                // Prepends a 22-byte placeable header with the scaled size, dpi and checksum.
                byte[] header = new byte[headerSize + bytes.length];
                System.arraycopy(bytes, 0, header, 22, bytes.length);
                ValueConverter.writeInt(header, 0, -1698247209);
                // Sizes are rescaled from 96 to dpi and rounded; width 200 at dpi 144 gives
                // round(28800 / 96F) = 300. The short casts keep only the low 16 bits.
                scaledWidth = Math.round((width * dpi) / 96F);
                ValueConverter.writeShort(header, 10, (short) scaledWidth);
                int scaledHeight = Math.round((height * dpi) / 96F);
                ValueConverter.writeShort(header, 12, (short) scaledHeight);
                ValueConverter.writeShort(header, 14, (short) dpi);
                int checksum = scaledWidth ^ 0x5711 ^ scaledHeight ^ dpi;
                ValueConverter.writeShort(header, 20, (short) checksum);
                return header;
            }
        } catch (IOException ex) {
            throw new CellShiftException(18, "Failed to read image data", ex);
        }
        // Without placeable, the inflated bytes are returned unchanged.
        return bytes;
    }

    static byte[] deflate(byte[] data) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        CompressingOutputStream deflater = new CompressingOutputStream(output, 9);
        try {
            deflater.write(data, 0, data.length);
            deflater.close();
        } catch (IOException ex) {
            throw new CellShiftException(18, "Failed to read image data", ex);
        }
        return output.toByteArray();
    }

}
