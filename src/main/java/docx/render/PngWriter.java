package docx.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import app.sheet.ReadSource;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;

/**
 * Writes a rendered page picture as PNG together with the metafile it was rendered from: the
 * metafile's bytes go into a private ancillary chunk ("meTa") right after the header chunk, so
 * readers that don't know it show the picture and the source stays with it.
 */
public class PngWriter {
    private static final int SIGNATURE_AND_HEADER = 8 + 25;

    private final byte[] source;
    private final ReadSource out;

    public PngWriter(byte[] source, ReadSource out) {
        this.source = source;
        this.out = out;
    }

    /** Reads the page picture (any format android decodes) from page and writes the PNG. */
    public void writeHeader(ReadSource page) throws Exception {
        byte[] bytes = readAll(page);
        Bitmap picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (picture == null)
            throw new Exception("The page picture cannot be read.");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] encoded = png.toByteArray();
        out.write(encoded, 0, SIGNATURE_AND_HEADER);
        if (source != null)
            writeChunk("meTa", source);
        out.write(encoded, SIGNATURE_AND_HEADER, encoded.length - SIGNATURE_AND_HEADER);
    }

    private void writeChunk(String type, byte[] data) throws Exception {
        byte[] name = type.getBytes("ISO-8859-1");
        out.write(bigInt(data.length), 0, 4);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(bigInt((int) crc.getValue()), 0, 4);
    }

    private static byte[] bigInt(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] readAll(ReadSource page) throws Exception {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = page.read(buffer, 0, buffer.length)) > 0)
            all.write(buffer, 0, n);
        return all.toByteArray();
    }
}
