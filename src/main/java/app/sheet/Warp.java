package app.sheet;

/**
 * The radar chart group's type record (4158), with or without markers (codes 57 and 58): flags
 * (0x1 axis labels shown) and two unused bytes.
 */
class Warp extends RecordBase {
    Warp(ChartSeriesSource group) {
        setRecordId(4158);
        setLength(4);
        data = new byte[] {1, 0, 0, 0};
    }
}
