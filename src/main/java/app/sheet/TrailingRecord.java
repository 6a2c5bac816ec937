package app.sheet;

/**
 * The continuation of a kept chart future record (2207): its bytes after the record header.
 */
class TrailingRecord extends RecordBase {
    TrailingRecord() {
        setRecordId(2207);
    }

    void setData(byte[] body) {
        writeData(body);
    }
}
