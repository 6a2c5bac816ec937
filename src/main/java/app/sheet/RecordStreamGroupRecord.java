package app.sheet;

/**
 * Opens one stream group (record 1041, closed by record 1042): an empty extension header, then
 * the group's option bytes.
 */
class RecordStreamGroupRecord extends BinaryRecordBase {
    RecordStreamGroupRecord(RecordStreamGroup group) throws Exception {
        this.type = 1041;
        byte[] options = group.data == null ? new byte[0] : group.data;
        this.data = new byte[4 + options.length];
        System.arraycopy(options, 0, this.data, 4, options.length);
    }
}
