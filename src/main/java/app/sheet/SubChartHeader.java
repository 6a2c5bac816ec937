package app.sheet;

/**
 * The up or down bar record (4157) of a chart group: the gap between the bars, in percent of the
 * bar width.
 */
class SubChartHeader extends RecordBase {
    SubChartHeader(int gap) {
        setRecordId(4157);
        setLength(2);
        data = new byte[] {(byte) gap, (byte) (gap >> 8)};
    }
}
