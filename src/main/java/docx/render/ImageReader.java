package docx.render;

/**
 * Reads the size and resolution of an image from the header of its file (BMP, EMF, WMF, JPEG,
 * PNG, PICT, GIF) without decoding it. Sizes come back in points; a file that does not say its
 * resolution is taken at DEFAULT_DPI.
 */
public class ImageReader {
    public static final float DEFAULT_DPI = 96f;

    private static int u8(byte[] d, int i) {
        return i < d.length ? d[i] & 0xFF : 0;
    }

    private static int le16(byte[] d, int i) {
        return u8(d, i) | u8(d, i + 1) << 8;
    }

    private static int le32(byte[] d, int i) {
        return le16(d, i) | le16(d, i + 2) << 16;
    }

    private static int be16(byte[] d, int i) {
        return u8(d, i) << 8 | u8(d, i + 1);
    }

    private static int be32(byte[] d, int i) {
        return be16(d, i) << 16 | be16(d, i + 2);
    }

    private static ImageInfo fromPixels(int width, int height, float dpiX, float dpiY) {
        if (dpiX <= 0)
            dpiX = DEFAULT_DPI;
        if (dpiY <= 0)
            dpiY = DEFAULT_DPI;
        return ImageInfo.create(width * 72f / dpiX, height * 72f / dpiY, dpiX, dpiY);
    }

    /** BITMAPINFOHEADER: width and height at 18 and 22, pixels per metre at 38 and 42. */
    public static ImageInfo readBmp(byte[] data) {
        int width = Math.abs(le32(data, 18));
        int height = Math.abs(le32(data, 22));
        float dpiX = Math.round(le32(data, 38) * 0.0254f);
        float dpiY = Math.round(le32(data, 42) * 0.0254f);
        return fromPixels(width, height, dpiX, dpiY);
    }

    /**
     * EMF header: the picture frame at 24 in hundredths of a millimetre, the reference device in
     * pixels at 72 and in millimetres at 80.
     */
    public static ImageInfo readEmf(byte[] data) {
        int left = le32(data, 24), top = le32(data, 28), right = le32(data, 32), bottom = le32(data, 36);
        int devicePx = le32(data, 72), deviceMm = le32(data, 80);
        int devicePy = le32(data, 76), deviceMmY = le32(data, 84);
        float dpiX = deviceMm > 0 ? Math.round(devicePx * 25.4f / deviceMm) : DEFAULT_DPI;
        float dpiY = deviceMmY > 0 ? Math.round(devicePy * 25.4f / deviceMmY) : DEFAULT_DPI;
        float width = (right - left) / 2540f * 72f;
        float height = (bottom - top) / 2540f * 72f;
        return ImageInfo.create(width, height, dpiX, dpiY);
    }

    /**
     * A placeable WMF gives its bounding box at 6 in units of which there are the count at 14 to
     * the inch; a plain WMF does not say its size.
     */
    public static ImageInfo readWmf(byte[] data) {
        if (le32(data, 0) == 0x9AC6CDD7) {
            int left = (short) le16(data, 6), top = (short) le16(data, 8);
            int right = (short) le16(data, 10), bottom = (short) le16(data, 12);
            int unitsPerInch = le16(data, 14);
            if (unitsPerInch > 0)
                return ImageInfo.create((right - left) * 72f / unitsPerInch, (bottom - top) * 72f / unitsPerInch,
                        DEFAULT_DPI, DEFAULT_DPI);
        }
        return ImageInfo.create(96f, 96f, DEFAULT_DPI, DEFAULT_DPI);
    }

    /** The first start-of-frame marker gives the size; a JFIF APP0 segment the density. */
    public static ImageInfo readJpeg(byte[] data) {
        float dpiX = 0, dpiY = 0;
        int i = 2;
        while (i + 9 < data.length) {
            if (u8(data, i) != 0xFF) {
                ++i;
                continue;
            }
            int marker = u8(data, i + 1);
            if (marker == 0xFF) {
                ++i;
                continue;
            }
            int length = be16(data, i + 2);
            if (marker == 0xE0 && u8(data, i + 4) == 'J' && u8(data, i + 5) == 'F') {
                int units = u8(data, i + 11);
                int x = be16(data, i + 12), y = be16(data, i + 14);
                if (units == 1) {
                    dpiX = x;
                    dpiY = y;
                } else if (units == 2) {
                    dpiX = Math.round(x * 2.54f);
                    dpiY = Math.round(y * 2.54f);
                }
            } else if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                int height = be16(data, i + 5);
                int width = be16(data, i + 7);
                return fromPixels(width, height, dpiX, dpiY);
            }
            i += 2 + length;
        }
        return fromPixels(0, 0, dpiX, dpiY);
    }

    /** IHDR gives the size; a pHYs chunk in pixels per metre the resolution. */
    public static ImageInfo readPng(byte[] data) {
        int width = be32(data, 16);
        int height = be32(data, 20);
        float dpiX = 0, dpiY = 0;
        int i = 8;
        while (i + 8 <= data.length) {
            int length = be32(data, i);
            String type = new String(data, i + 4, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            if ("pHYs".equals(type) && u8(data, i + 16) == 1) {
                dpiX = Math.round(be32(data, i + 8) * 0.0254f);
                dpiY = Math.round(be32(data, i + 12) * 0.0254f);
                break;
            }
            if ("IDAT".equals(type) || length < 0)
                break;
            i += 12 + length;
        }
        return fromPixels(width, height, dpiX, dpiY);
    }

    /** After the 512-byte header and the size word, the frame (top, left, bottom, right) in points. */
    public static ImageInfo readPict(byte[] data) {
        int top = (short) be16(data, 514), left = (short) be16(data, 516);
        int bottom = (short) be16(data, 518), right = (short) be16(data, 520);
        return ImageInfo.create(right - left, bottom - top, 72f, 72f);
    }

    /** The logical screen size at 6 and 8; GIF has no resolution. */
    public static ImageInfo readGif(byte[] data) {
        return fromPixels(le16(data, 6), le16(data, 8), DEFAULT_DPI, DEFAULT_DPI);
    }

    /** True when data holds at least the given bytes (0-255) from its start. */
    private static boolean startsWith(byte[] data, int... signature) {
        if (data == null || data.length < signature.length)
            return false;
        for (int i = 0; i < signature.length; ++i)
            if (u8(data, i) != signature[i])
                return false;
        return true;
    }

    /** The placeable header's key 0x9AC6CDD7 in its first four bytes. */
    public static boolean isWmfPlaceable(byte[] data) {
        return data != null && data.length >= 22 && le32(data, 0) == 0x9AC6CDD7;
    }

    /** A plain WMF header: type 1 (memory) or 2 (disk), header size 9 words. */
    public static boolean isWmf(byte[] data) {
        return data != null && data.length >= 18 && (le16(data, 0) == 1 || le16(data, 0) == 2) && le16(data, 2) == 9;
    }

    /** The EMR_HEADER record (type 1) with the signature " EMF" at 40. */
    public static boolean isEmf(byte[] data) {
        return data != null && data.length >= 44 && le32(data, 0) == 1 && le32(data, 40) == 0x464D4520;
    }

    public static boolean isJpeg(byte[] data) {
        return startsWith(data, 0xFF, 0xD8, 0xFF);
    }

    public static boolean isPng(byte[] data) {
        return startsWith(data, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A);
    }

    public static boolean isBmp(byte[] data) {
        return data != null && data.length >= 26 && startsWith(data, 'B', 'M');
    }

    /** After the 512-byte header, size and frame: the version opcode 0x1101 or 0x0011 0x02FF. */
    public static boolean isPict(byte[] data) {
        if (data == null || data.length < 526)
            return false;
        return be16(data, 522) == 0x1101 || (be16(data, 522) == 0x0011 && be16(data, 524) == 0x02FF);
    }

    public static boolean isGif(byte[] data) {
        return startsWith(data, 'G', 'I', 'F', '8');
    }

    /** Little-endian "II*\0" or big-endian "MM\0*". */
    public static boolean isTiff(byte[] data) {
        return startsWith(data, 'I', 'I', 42, 0) || startsWith(data, 'M', 'M', 0, 42);
    }

    /** A binary glTF container starts with "glTF". */
    public static boolean isGlb(byte[] data) {
        return startsWith(data, 'g', 'l', 'T', 'F');
    }
}
