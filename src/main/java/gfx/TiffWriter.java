package gfx;

import android.graphics.Bitmap;

import app.sheet.ReadSource;
import geom2.ArgbBitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes page images as one baseline TIFF file (little-endian, uncompressed 8-bit RGB, one strip
 * a page), a page after the other: each page's directory points at the next one.
 */
public class TiffWriter {
    private static final int ENTRIES = 12;

    private final ReadSource stream;
    private final long start;
    private long nextLinkAt;
    private int pages;

    /** Starts the file at the stream's position. */
    public TiffWriter(ReadSource stream) throws Exception {
        this.stream = stream;
        this.start = stream.getPosition();
        ByteBuffer header = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
        header.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(0);
        stream.write(header.array());
        this.nextLinkAt = this.start + 4;
    }

    public int getPageCount() {
        return this.pages;
    }

    /** Adds image as the next page, at dpiX by dpiY; transparent pixels are laid over white. */
    public void addPage(ArgbBitmap image, float dpiX, float dpiY) throws Exception {
        int width = image.getWidth();
        int height = image.getHeight();
        long ifdAt = this.stream.getLength();
        int ifdSize = 2 + ENTRIES * 12 + 4;
        long extraAt = ifdAt + ifdSize;
        long dataAt = extraAt + 6 + 8 + 8;
        long dataSize = (long) width * height * 3;

        ByteBuffer ifd = ByteBuffer.allocate(ifdSize + 22).order(ByteOrder.LITTLE_ENDIAN);
        ifd.putShort((short) ENTRIES);
        entry(ifd, 256, 4, 1, width);
        entry(ifd, 257, 4, 1, height);
        entry(ifd, 258, 3, 3, (int) (extraAt - this.start));
        entry(ifd, 259, 3, 1, 1);
        entry(ifd, 262, 3, 1, 2);
        entry(ifd, 273, 4, 1, (int) (dataAt - this.start));
        entry(ifd, 277, 3, 1, 3);
        entry(ifd, 278, 4, 1, height);
        entry(ifd, 279, 4, 1, (int) dataSize);
        entry(ifd, 282, 5, 1, (int) (extraAt + 6 - this.start));
        entry(ifd, 283, 5, 1, (int) (extraAt + 14 - this.start));
        entry(ifd, 296, 3, 1, 2);
        ifd.putInt(0);
        ifd.putShort((short) 8).putShort((short) 8).putShort((short) 8);
        ifd.putInt(Math.max(1, Math.round(dpiX))).putInt(1);
        ifd.putInt(Math.max(1, Math.round(dpiY))).putInt(1);

        // The previous directory (or the header) now points here.
        this.stream.seek(this.nextLinkAt);
        ByteBuffer link = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
        link.putInt((int) (ifdAt - this.start));
        this.stream.write(link.array());
        this.stream.seek(ifdAt);
        this.stream.write(ifd.array());
        this.nextLinkAt = ifdAt + ifdSize - 4;

        Bitmap bitmap = image.getNativeImage().getBitmap();
        int[] row = new int[width];
        byte[] rgb = new byte[width * 3];
        for (int y = 0; y < height; ++y) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; ++x) {
                int p = row[x];
                int a = p >>> 24;
                rgb[x * 3] = (byte) (((p >> 16) & 255) * a / 255 + 255 - a);
                rgb[x * 3 + 1] = (byte) (((p >> 8) & 255) * a / 255 + 255 - a);
                rgb[x * 3 + 2] = (byte) ((p & 255) * a / 255 + 255 - a);
            }
            this.stream.write(rgb);
        }
        // Directories start on a word boundary.
        if ((dataSize & 1) != 0)
            this.stream.write(new byte[1]);
        ++this.pages;
    }

    private static void entry(ByteBuffer b, int tag, int type, int count, int value) {
        b.putShort((short) tag).putShort((short) type).putInt(count);
        if (type == 3 && count == 1)
            b.putShort((short) value).putShort((short) 0);
        else
            b.putInt(value);
    }
}
