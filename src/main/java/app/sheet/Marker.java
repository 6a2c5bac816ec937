package app.sheet;

/**
 * The start of an object's future records in a chart substream (2132): the header, the object
 * kind (EndMarker closes the same kind), its context and two instance numbers.
 */
class Marker {
    private final int recordId;
    private int kind;

    Marker() {
        this(2132);
    }

    /** EndMarker's record (2133) has the same layout. */
    Marker(int recordId) {
        this.recordId = recordId;
    }

    void setType(int kind) {
        this.kind = kind;
    }

    void write(LittleEndianWriter out) throws Exception {
        out.writeShort(recordId);
        out.writeShort(12);
        out.writeShort(recordId);
        out.writeShort(0);
        out.writeShort(kind);
        out.writeShort(0);
        out.writeInt(0);
    }
}
