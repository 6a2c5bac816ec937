package app.sheet;

/**
 * The type record of a radar group (4158, flags 0x1 axis labels shown, then two unused bytes) or
 * of an area group (4122, flags 0x1 stacked).
 */
class Rolls extends RecordBase {
    Rolls(ChartSeriesSource group) {
        if (ChartList.isRadarType(group.getChartType())) {
            setRecordId(4158);
            setLength(4);
            data = new byte[] {1, 0, 0, 0};
        } else {
            setRecordId(4122);
            setLength(2);
            data = new byte[2];
        }
    }
}
