package app.sheet;

/**
 * The surface chart group's type record (4159): its flags, 0x1 filled (the 3-D surface 69 and the
 * contour 71; the wireframes 70 and 72 are not).
 */
class Mod extends RecordBase {
    Mod() {
        setRecordId(4159);
        setLength(2);
        data = new byte[2];
    }

    void init(int chartType, ChartSeriesSource group) {
        data[0] = (byte) (chartType == 69 || chartType == 71 ? 1 : 0);
    }
}
