package app.sheet;

/**
 * The end-of-file record (type 10) that closes a substream; it has no data.
 */
class EofRecord extends RecordBase {
    EofRecord() {
        setRecordType(10);
        setLength(0);
    }
}
