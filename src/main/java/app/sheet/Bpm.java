package app.sheet;

/**
 * The area chart group's type record (4122): its flags, 0x1 stacked and 0x2 stacked to 100%.
 * Area codes 0 to 5 come in threes (plain, stacked, 100%), flat then 3-D.
 */
class Bpm extends RecordBase {
    Bpm() {
        setRecordId(4122);
        setLength(2);
        data = new byte[2];
    }

    void setIndex(int chartType) {
        data[0] = (byte) (chartType % 3 == 1 ? 1 : chartType % 3 == 2 ? 3 : 0);
    }
}
