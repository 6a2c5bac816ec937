package app.sheet;

/**
 * The scatter chart group's type record (4123), also for bubbles (codes 12 and 13): the bubble
 * size ratio in percent, what the bubble size shows (1 area) and the flags (0x1 bubbles).
 */
class Fakes extends RecordBase {
    Fakes(ChartSeriesSource group) {
        setRecordId(4123);
        setLength(6);
        data = new byte[] {100, 0, 1, 0, (byte) (group.getChartType() < 60 ? 1 : 0), 0};
    }
}
