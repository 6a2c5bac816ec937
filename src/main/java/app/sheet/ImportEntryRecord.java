package app.sheet;

/**
 * One entry of the sheet's import list (record 644, between records 643 and 645): its reference
 * count, then its name and label as length-prefixed UTF-16 strings.
 */
class ImportEntryRecord extends BinaryRecordBase {
    ImportEntryRecord(ImportEntry entry) throws Exception {
        this.type = 644;
        this.data = new byte[4 + 4 + (entry.name == null ? 0 : entry.name.length() * 2) + 4
                + (entry.label == null ? 0 : entry.label.length() * 2)];
        ByteUtil.writeInt(this.data, 0, entry.refCount);
        int offset = ByteUtil.writeString(this.data, 4, entry.name);
        ByteUtil.writeString(this.data, offset, entry.label);
    }
}
