package app.sheet;

/**
 * The hyperlinks read back from HLINK record bytes (a shape's option table keeps a link that
 * way): read takes one record, 8 header bytes and then its body.
 */
class PropertyList extends ObjectList {
    private static final int HAS_MONIKER = 0x01;
    private static final int HAS_LOCATION = 0x08;
    private static final int HAS_DISPLAY_NAME = 0x10;
    private static final int HAS_FRAME_NAME = 0x80;
    private static final int MONIKER_AS_STRING = 0x100;

    PropertyList(Sheet owner) {
        super(owner);
    }

    /** Reads the link in record and adds it; its position in the list is returned. */
    int read(byte[] record) {
        int pos = 8;
        int firstRow = ByteCodec.readShort(record, pos) & 0xFFFF;
        int lastRow = ByteCodec.readShort(record, pos + 2) & 0xFFFF;
        int firstColumn = ByteCodec.readShort(record, pos + 4) & 0xFFFF;
        int lastColumn = ByteCodec.readShort(record, pos + 6) & 0xFFFF;
        pos += 8;
        // the class id of the link object and the stream version
        pos += 20;
        int flags = ByteCodec.readInt(record, pos);
        pos += 4;
        Formula link = new Formula(this, CellArea.create(firstRow, firstColumn, lastRow, lastColumn));
        if ((flags & HAS_DISPLAY_NAME) == HAS_DISPLAY_NAME) {
            int count = ByteCodec.readInt(record, pos);
            link.setValue(text(record, pos + 4, count));
            pos += 4 + count * 2;
        }
        if ((flags & HAS_FRAME_NAME) != 0) {
            int count = ByteCodec.readInt(record, pos);
            pos += 4 + count * 2;
        }
        if ((flags & HAS_MONIKER) != 0) {
            if ((flags & MONIKER_AS_STRING) != 0) {
                int count = ByteCodec.readInt(record, pos);
                link.setKey(text(record, pos + 4, count));
                pos += 4 + count * 2;
            } else if ((record[pos] & 0xFF) == 0x03 && (record[pos + 1] & 0xFF) == 0x03) {
                // a file moniker: up-level count, the 8-bit path, and its optional UTF-16 form
                pos += 16 + 2;
                int ansiLength = ByteCodec.readInt(record, pos);
                pos += 4;
                String path = new String(record, pos, Math.max(ansiLength - 1, 0), java.nio.charset.StandardCharsets.ISO_8859_1);
                pos += ansiLength + 24;
                int extra = ByteCodec.readInt(record, pos);
                pos += 4;
                if (extra > 0) {
                    int bytes = ByteCodec.readInt(record, pos);
                    path = text(record, pos + 6, bytes / 2);
                    pos += 6 + bytes;
                }
                link.setKey(path);
            } else {
                // a URL moniker: its length in bytes, then the UTF-16 address
                pos += 16;
                int bytes = ByteCodec.readInt(record, pos);
                link.setKey(text(record, pos + 4, bytes / 2));
                pos += 4 + bytes;
            }
        }
        if ((flags & HAS_LOCATION) != 0) {
            int count = ByteCodec.readInt(record, pos);
            link.setSubAddress(text(record, pos + 4, count));
            pos += 4 + count * 2;
        }
        return this.add(link);
    }

    // count UTF-16 characters at offset, the last one a terminating zero when present
    private static String text(byte[] data, int offset, int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = 0; i < count && offset + i * 2 + 1 < data.length; i++) {
            char c = (char) ((data[offset + i * 2] & 0xFF) | ((data[offset + i * 2 + 1] & 0xFF) << 8));
            if (c == 0) {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
