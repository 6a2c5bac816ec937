package app.sheet;

/**
 * Record 412 of the binary revision log: a view entry that carries only a 16-byte id after the
 * node header (GuidMarker), as BinaryAttributeParser.readLineNumbers reads it; variant 1 is told
 * by header kind 44.
 */
class SimpleNodeRecord extends BinaryRecordBase {
    private GuidMarker node;
    private Workbook workbook;

    SimpleNodeRecord(GuidMarker node, Workbook workbook) {
        this.node = node;
        this.workbook = workbook;
        this.type = 412;
        this.buildBuffer();
    }

    private void buildBuffer() {
        this.data = new byte[30];
        ClassMemberInfo info = new ClassMemberInfo(this.node);
        if (this.node.variant == 1) {
            info.kind = 44;
        }
        int offset = info.writeTo(this.data);
        if (this.node.guid != null) {
            System.arraycopy(this.node.guid, 0, this.data, offset, 16);
        }
    }
}
