/*
 * Finds a page picture's size in points from its pixel size and recorded resolution, reading PNG
 * chunks big-endian and BMP headers little-endian; 816 pixels at 96 dpi give 612 points.
 */
package docx.render;

import geom2.SizeF;

/**
 * Reads the size of a rendered page picture (PNG or BMP) in points, 72 to the inch, from its
 * pixel size and the resolution it records (96 pixels an inch when it records none).
 */
public final class DocumentInfo {
    private DocumentInfo() {
    }

    public static SizeF getPageSize(byte[] page) throws Exception {
        int width;
        int height;
        float dpiX = 96f;
        float dpiY = 96f;
        // After the 8-byte signature the IHDR chunk comes first, so its width and height sit at
        // bytes 16 and 20.
        if (page.length >= 24 && (page[0] & 0xFF) == 0x89 && page[1] == 'P' && page[2] == 'N' && page[3] == 'G') {
            width = readBigInt(page, 16);
            height = readBigInt(page, 20);
            int at = 8;
            // Each chunk is a 4-byte length, a 4-byte type, the data and a 4-byte CRC, hence the
            // step of 12 plus length; the walk stops at IDAT, before which pHYs must come.
            while (at + 8 <= page.length) {
                int length = readBigInt(page, at);
                String type = new String(page, at + 4, 4, "ISO-8859-1");
                // Unit byte 1 means metres; e.g. 3780 per metre gives about 96 dpi.
                if ("pHYs".equals(type) && length >= 9 && page[at + 16] == 1) {
                    // pixels per metre: 0.0254 metres to an inch
                    dpiX = readBigInt(page, at + 8) * 0.0254f;
                    dpiY = readBigInt(page, at + 12) * 0.0254f;
                }
                if ("IDAT".equals(type) || length < 0)
                    break;
                at += 12 + length;
            }
        } else if (page.length >= 46 && page[0] == 'B' && page[1] == 'M') {
            width = readInt(page, 18);
            // A negative height marks a top-down bitmap, so only its size is kept.
            height = Math.abs(readInt(page, 22));
            int ppmX = readInt(page, 38);
            int ppmY = readInt(page, 42);
            if (ppmX > 0 && ppmY > 0) {
                dpiX = ppmX * 0.0254f;
                dpiY = ppmY * 0.0254f;
            }
        } else {
            throw new Exception("Unknown page picture format.");
        }
        if (dpiX <= 0 || dpiY <= 0) {
            dpiX = 96f;
            dpiY = 96f;
        }
        return new SizeF(width * 72f / dpiX, height * 72f / dpiY);
    }

    private static int readBigInt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | b[at + 3] & 0xFF;
    }

    private static int readInt(byte[] b, int at) {
        return b[at] & 0xFF | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }
}
