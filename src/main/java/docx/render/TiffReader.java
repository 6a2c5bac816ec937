package docx.render;

/**
 * Reads the structure of TIFF data: the header (byte order, 42, offset of the first image file
 * directory) and the chain of directories, each a count of 12-byte entries followed by the offset
 * of the next directory (0 ends the chain).
 */
class TiffReader {
    private final byte[] data;
    private final boolean littleEndian;

    TiffReader(byte[] data) {
        this.data = data;
        this.littleEndian = data != null && data.length >= 2 && data[0] == 'I' && data[1] == 'I';
    }

    /**
     * True when the header is whole and every directory of the chain, with its entries and next
     * offset, lies inside the data; at least one directory with at least one entry is needed. A
     * chain that comes back to a directory already read is not valid.
     */
    boolean isValid() {
        if (data == null || data.length < 8 || !ImageReader.isTiff(data)) {
            return false;
        }
        long offset = readInt(4);
        java.util.HashSet seen = new java.util.HashSet();
        int directories = 0;
        while (offset != 0) {
            if (offset < 8 || offset + 2 > data.length || !seen.add(Long.valueOf(offset))) {
                return false;
            }
            int count = readShort((int) offset);
            long next = offset + 2 + 12L * count;
            if (count == 0 || next + 4 > data.length) {
                return false;
            }
            directories++;
            offset = readInt((int) next);
        }
        return directories > 0;
    }

    private int readShort(int pos) {
        int a = data[pos] & 255;
        int b = data[pos + 1] & 255;
        return littleEndian ? a | b << 8 : a << 8 | b;
    }

    private long readInt(int pos) {
        long a = data[pos] & 255;
        long b = data[pos + 1] & 255;
        long c = data[pos + 2] & 255;
        long d = data[pos + 3] & 255;
        return littleEndian ? a | b << 8 | c << 16 | d << 24 : a << 24 | b << 16 | c << 8 | d;
    }
}
