package app.sheet;

/**
 * The end of an object's future records (2133): the header, the object kind that Marker opened
 * and six reserved bytes.
 */
class EndMarker {
    private int kind;

    void setType(int kind) {
        this.kind = kind;
    }

    void write(ByteSink2 out) throws Exception {
        out.writeShort(2133);
        out.writeShort(12);
        out.writeShort(2133);
        out.writeShort(0);
        out.writeShort(kind);
        out.writeShort(0);
        out.writeInt(0);
    }
}
