package app.sheet;

/**
 * The data format record (4102) that opens a chart group's default format: the point (0xFFFF all
 * points), the series index, the series order and reserved flags. The chart type only picks the
 * records that follow it.
 */
class SeriesBlock extends RecordBase {
    private int chartType;

    SeriesBlock() {
        setRecordId(4102);
        setLength(8);
        data = new byte[] {-1, -1, 0, 0, 0, 0, 0, 0};
    }

    @Override
    void setType(int chartType) {
        this.chartType = chartType;
    }
}
