package app.sheet;

/**
 * The printer settings record (type 77) a sheet writes after its margins and before the page
 * setup record: the page setup's stored picture bytes, as read. Data beyond 8224 bytes goes into
 * continuation records (type 60).
 */
class PictureRecord extends RecordBase {
    private static final int MAX_DATA = 8224;

    PictureRecord() {
        this.setRecordType(77);
    }

    @Override
    void setData(byte[] data) {
        super.setData(data);
        this.setLength(data == null ? 0 : Math.min(data.length, MAX_DATA));
    }

    @Override
    void writeTo(LittleEndianWriter sink) throws Exception {
        int total = this.data == null ? 0 : this.data.length;
        int type = this.getRecordType();
        int offset = 0;
        do {
            int length = Math.min(total - offset, MAX_DATA);
            sink.writeShort(type);
            sink.writeShort(length);
            if (length > 0) {
                sink.write(this.data, offset, length);
            }
            offset += length;
            type = 60;
        } while (offset < total);
    }
}
