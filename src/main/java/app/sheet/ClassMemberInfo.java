package app.sheet;

/**
 * The 14-byte header every node record of the project stream starts with: id (4), key (4),
 * kind (2), four flag bits (2) and extra (2). BinaryAttributeParser.parseFieldInfo reads it;
 * the writers build it from the node they write and put it in front of the node's own bytes.
 */
class ClassMemberInfo {
    int id;
    int key;
    int kind;
    boolean firstFlag;
    boolean secondFlag;
    boolean thirdFlag;
    boolean fourthFlag;
    int extra;

    ClassMemberInfo() {
    }

    /**
     * The header of a node: its id, key, flags and extra, with the node's kind.
     */
    ClassMemberInfo(BaseNode node) {
        this.id = node.id;
        this.key = node.key;
        this.kind = node.getKind();
        this.firstFlag = node.firstFlag;
        this.secondFlag = node.secondFlag;
        this.thirdFlag = node.thirdFlag;
        this.fourthFlag = node.fourthFlag;
        this.extra = node.extra;
    }

    /**
     * The header of a layout node; with byColumn its kind carries the column index the way
     * RevisionLogReader.readAlias reads it back (kind 0..3 for columns 5..2).
     */
    ClassMemberInfo(LayoutState layout, boolean byColumn) {
        this(layout);
        if (byColumn && layout.columnIndex >= 2 && layout.columnIndex <= 5) {
            this.kind = 5 - layout.columnIndex;
        }
    }

    /**
     * The root state is no node and has no header fields of its own: its header stays zero.
     */
    ClassMemberInfo(ViewState2 state) {
    }

    void copyTo(BaseNode node) {
        node.id = this.id;
        node.key = this.key;
        node.firstFlag = this.firstFlag;
        node.secondFlag = this.secondFlag;
        node.thirdFlag = this.thirdFlag;
        node.fourthFlag = this.fourthFlag;
        node.extra = this.extra;
    }

    void applyToClass(ClassInfo info) {
        copyTo(info);
    }

    void applyToMethod(MethodInfo info) {
        copyTo(info);
    }

    /**
     * Writes the header at pos and returns the offset just past it.
     */
    int writeBase(byte[] buffer, int pos) {
        ByteUtil.writeInt(buffer, pos, this.id);
        pos += 4;
        ByteUtil.writeInt(buffer, pos, this.key);
        pos += 4;
        System.arraycopy(ByteCodec.int16Bytes(this.kind), 0, buffer, pos, 2);
        pos += 2;
        int flags = (this.firstFlag ? 1 : 0) | (this.secondFlag ? 2 : 0)
                | (this.thirdFlag ? 4 : 0) | (this.fourthFlag ? 8 : 0);
        System.arraycopy(ByteCodec.int16Bytes(flags), 0, buffer, pos, 2);
        pos += 2;
        System.arraycopy(ByteCodec.int16Bytes(this.extra), 0, buffer, pos, 2);
        pos += 2;
        return pos;
    }

    int writeTo(byte[] data) {
        return writeBase(data, 0);
    }

    int writeHeader(byte[] data) {
        return writeBase(data, 0);
    }

    int write(byte[] data) {
        return writeBase(data, 0);
    }
}
