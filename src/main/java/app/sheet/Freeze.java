package app.sheet;

/**
 * The line chart group's type record (4120): its flags, 0x1 stacked and 0x2 stacked to 100%.
 * Line codes 37 to 42 come in threes (plain, stacked, 100%), without and then with markers; 43 is
 * the 3-D line.
 */
class Freeze extends RecordBase {
    Freeze() {
        setRecordId(4120);
        setLength(2);
        data = new byte[2];
    }

    void setIndex(int chartType) {
        int kind = chartType == 43 ? 0 : (chartType - 37) % 3;
        data[0] = (byte) (kind == 1 ? 1 : kind == 2 ? 3 : 0);
    }
}
