package app.sheet;

/**
 * One section of a property set stream: its format id and its bytes as stored, from the 4-byte
 * section size on (the size counts itself). The section is kept whole and written back as read.
 */
class PropertySection {
    private Dimension formatId;
    private byte[] data;

    /** Reads the section at the input's position: the size first, then the rest of the section. */
    PropertySection(Dimension formatId, DataInput input) throws Exception {
        this.formatId = formatId;
        int size = input.readInt32();
        byte[] rest = input.readBytes(Math.max(size - 4, 0));
        this.data = new byte[4 + rest.length];
        System.arraycopy(ByteCodec.toBytes(4 + rest.length), 0, this.data, 0, 4);
        System.arraycopy(rest, 0, this.data, 4, rest.length);
    }

    Dimension getFormatId() {
        return this.formatId;
    }

    byte[] toBytes() {
        return this.data;
    }
}
