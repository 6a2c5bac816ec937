package app.sheet;

/**
 * The chart group's line record (4124) that a line format follows: 0 drop lines, 1 high-low
 * lines, 2 series lines, 3 leader lines.
 */
class Secondary extends RecordBase {
    Secondary(byte kind) {
        setRecordId(4124);
        setLength(2);
        data = new byte[] {kind, 0};
    }
}
