package docx.render;

/**
 * The 8-byte header of an enhanced metafile record: its type and its size in bytes, header
 * included.
 */
public class RecordHeader {
    private final int type;
    private final long size;

    public RecordHeader(int type, long size) {
        this.type = type;
        this.size = size;
    }

    public static RecordHeader read(EmfReader reader) throws Exception {
        int type = reader.readInt32();
        long size = reader.readUInt32() & 0xFFFFFFFFL;
        return new RecordHeader(type, size);
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }
}
