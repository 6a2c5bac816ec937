package app.sheet;

/**
 * The pie chart group's type record (4121) for pies (codes 44 to 48) and doughnuts (35 and 36):
 * the angle of the first slice, the doughnut hole size in percent (0 for a pie) and the flags.
 */
class Rolls extends RecordBase {
    Rolls(ChartSeriesSource group) {
        setRecordId(4121);
        setLength(6);
        data = new byte[6];
        data[2] = (byte) (group.getChartType() < 44 ? 50 : 0);
    }
}
