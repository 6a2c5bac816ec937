package app.sheet;

/**
 * The axis record (4125) that opens an axis block of a chart substream: the axis kind (0 the
 * category axis, 1 the value axis, 2 the series axis) and 16 reserved bytes.
 */
class LaneWriter extends RecordBase {
    LaneWriter(byte kind) {
        setRecordId(4125);
        setLength(18);
        data = new byte[18];
        data[0] = kind;
    }
}
