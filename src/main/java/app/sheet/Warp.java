package app.sheet;

/**
 * The surface chart group's type record (4159): its flags, 0x1 filled surface.
 */
class Warp extends RecordBase {
    Warp(ChartSeriesSource group) {
        setRecordId(4159);
        setLength(2);
        data = new byte[] {(byte) (group.getChartType() == 57 ? 1 : 0), 0};
    }
}
