package app.sheet;

/**
 * The filled radar chart group's type record (4160): flags (0x1 axis labels shown) and two unused
 * bytes.
 */
class Scroll extends RecordBase {
    Scroll(ChartSeriesSource group) {
        setRecordId(4160);
        setLength(4);
        data = new byte[] {1, 0, 0, 0};
    }
}
