package app.sheet;

/**
 * The chart group record (4116) that opens a chart group: 16 reserved bytes, the flags (0x1 each
 * data point has its own colour) and the group's drawing order.
 */
class Lyric extends RecordBase {
    Lyric() {
        setRecordId(4116);
        setLength(20);
        data = new byte[20];
    }

    /** The drawing order of the group. */
    void setData(int order) {
        data[18] = (byte) order;
        data[19] = (byte) (order >> 8);
    }

    /** Colours the points one by one. */
    void markAsLabel() {
        data[16] |= 1;
    }
}
