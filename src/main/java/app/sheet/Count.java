package app.sheet;

/**
 * The category axis's scale record (4128): where the value axis crosses (category number), the
 * label and tick mark intervals, and the flags (0x1 the value axis crosses between categories,
 * 0x4 categories in reverse order).
 */
class Count extends RecordBase {
    Count() {
        setRecordId(4128);
        setLength(8);
        data = new byte[] {1, 0, 1, 0, 1, 0, 1, 0};
    }

    /** The category the value axis crosses at. */
    void setValue(int value) {
        data[0] = (byte) value;
        data[1] = (byte) (value >> 8);
    }

    void setSource(Painter axis) {
        data[6] = (byte) (axis.isReversed() ? 5 : 1);
    }
}
