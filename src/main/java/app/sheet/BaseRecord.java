package app.sheet;

/**
 * The fill of a shape or chart part as its format record holds it, sitting on the RecordSource of
 * its owner. Fill types: 0 automatic, 1 none, 2 solid, 3 gradient, 4 picture, 5 pattern; a new
 * record is automatic.
 */
class BaseRecord {
    RecordSource holder;
    private int fillType;

    BaseRecord(RecordSource holder) {
        this.holder = holder;
    }

    int getFillType() {
        return this.fillType;
    }

    void setFillType(int fillType) {
        this.fillType = fillType;
    }

    /**
     * Takes the source's fill settings; the holder stays this record's own.
     */
    void copyFields(BaseRecord source, CopyContext context) {
        this.fillType = source.fillType;
    }

    boolean isEquivalentTo(BaseRecord other, PlaceholderMarker marker) {
        return other != null && this.fillType == other.fillType;
    }
}
