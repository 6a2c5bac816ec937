package app.sheet;

/**
 * A chart future record of the axis kept as the reader found it (2206): its bytes after the
 * record header.
 */
class Misc extends RecordBase {
    Misc() {
        setRecordId(2206);
    }

    void setData(byte[] body) {
        writeData(body);
    }
}
