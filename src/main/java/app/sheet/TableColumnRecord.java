/*
 * Serializes an ItemNode as a binary record of type 0x15b: five 4-byte integers, an optional
 * depth, then the name, id and description strings, followed by three trailing -1 markers. The
 * buffer is sized up front at 48 bytes plus two per string character. Each string write returns
 * the offset where the next field starts.
 */
package app.sheet;

class TableColumnRecord extends BinaryRecordBase {
    TableColumnRecord(ItemNode node) throws Exception
 {
        this.type = 0x15b;
        byte[] empty = new byte[]{-1, -1, -1, -1};
        String id = node.getId();
        // The 48 bytes cover six integer slots plus six 4-byte slots from offset 24 on. Example:
        // with all strings null, markers fill offsets 24 through 47 exactly.
        int size = 48;
        if (id != null) {
            size += id.length() * 2;
        }

        String name = node.getName();
        if (name != null) {
            size += name.length() * 2;
        }

        String description = node.getDescription();
        this.data = new byte[description != null ? size + description.length() * 2 : size];
        System.arraycopy(ByteCodec.toBytes(node.index),
                0, this.data, 0, 4);
        System.arraycopy(ByteCodec.toBytes(Conversions
                .toInt(node.getLevel())), 0, this.data, 4, 4);
        System.arraycopy(ByteCodec.toBytes(node.midIndex),
                0, this.data, 8, 4);
        System.arraycopy(ByteCodec.toBytes(node.startIndex),
                0, this.data, 12, 4);
        System.arraycopy(ByteCodec.toBytes(node.endIndex),
                0, this.data, 16, 4);
        // A depth of -1 leaves bytes 20 to 23 at zero, since new Java arrays start zeroed.
        if (node.getDepth() != -1) {
            System.arraycopy(
                    ByteCodec.toBytes(node.getDepth()),
                    0, this.data, 20, 4);
        }

        // missing strings are written as -1 markers
        name = node.getName();
        int offset;
        if (name != null) {
            // writeString returns the offset just past the string, which the id write then uses as
            // its start.
            offset = ByteUtil.writeString(this.data, 24, name);
        } else {
            System.arraycopy(empty, 0, this.data, 24, 4);
            offset = 28;
        }

        id = node.getId();
        int afterId;
        if (id != null) {
            afterId = ByteUtil.writeString(this.data, offset, id);
        } else {
            System.arraycopy(empty, 0, this.data, offset, 4);
            afterId = offset + 4;
        }

        description = node.getDescription();
        int afterDescription;
        if (description != null) {
            afterDescription = ByteUtil.writeString(this.data, afterId, description);
        } else {
            System.arraycopy(empty, 0, this.data, afterId, 4);
            afterDescription = afterId + 4;
        }

        // These three -1 markers close the record whatever the strings were.
        System.arraycopy(empty, 0, this.data, afterDescription, 4);
        int next = afterDescription + 4;
        System.arraycopy(empty, 0, this.data, next, 4);
        System.arraycopy(empty, 0, this.data, next + 4, 4);
    }
}
