package app.sheet;

/**
 * Record 416 of the binary revision log: a view entry of kind 5 (GuidEntry) as
 * BinaryAttributeParser.readBlockEntry reads it: the node header, the two codes, the mode, the
 * hidden, locked and active flags, the 16-byte id, the offset and length and the name.
 */
class AuthorInfoRecord extends BinaryRecordBase {
    private GuidEntry entry;
    private Workbook workbook;

    AuthorInfoRecord(GuidEntry entry, Workbook workbook) {
        this.entry = entry;
        this.workbook = workbook;
        this.type = 416;
        this.buildBuffer();
    }

    private void buildBuffer() {
        String name = this.entry.getName();
        this.data = new byte[54 + (name == null ? 0 : name.length() * 2)];
        int offset = (new ClassMemberInfo(this.entry)).writeTo(this.data);
        ByteUtil.writeInt(this.data, offset, this.entry.primaryCode);
        ByteUtil.writeInt(this.data, offset + 4, this.entry.secondaryCode);
        // Mode 1 is bit 0 and mode 0 bit 1 of byte 22.
        this.data[22] = (byte) (this.entry.mode == 1 ? 1 : 2);
        int flags = (this.entry.hidden ? 2 : 0) | (this.entry.locked ? 128 : 0);
        this.data[24] = (byte) flags;
        this.data[25] = (byte) (this.entry.active ? 1 : 0);
        if (this.entry.guid != null) {
            System.arraycopy(this.entry.guid, 0, this.data, 26, 16);
        }
        ByteUtil.writeInt(this.data, 42, this.entry.offset);
        ByteUtil.writeInt(this.data, 46, this.entry.end - this.entry.offset);
        ByteUtil.writeString(this.data, 50, name);
    }
}
