package app.sheet;

/**
 * The pie-of-pie or bar-of-pie group's record (4193): the second chart's kind (1 pie, 2 bar), an
 * automatic split (1), the split kind, position and percent, the second chart's size and the gap
 * in percent, the split value (8 bytes) and the flags.
 */
class Mines extends RecordBase {
    Mines(ChartSeriesSource group) {
        setRecordId(4193);
        setLength(22);
        data = new byte[22];
        data[0] = (byte) (group.getChartType() == 49 ? 2 : 1);
        data[1] = 1;
        data[8] = 75;
        data[10] = 100;
    }
}
