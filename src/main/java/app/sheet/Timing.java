package app.sheet;

/**
 * The record (2148) naming the font bases of the two display unit labels that follow it, -1 for a
 * side that has none.
 */
class Timing extends RecordBase {
    Timing() {
        setRecordId(2148);
        setLength(8);
        data = new byte[] {0x64, 0x08, 0, 0, 0, 0, 0, 0};
    }

    void setRange(int first, int second) {
        data[4] = (byte) first;
        data[5] = (byte) (first >> 8);
        data[6] = (byte) second;
        data[7] = (byte) (second >> 8);
    }
}
