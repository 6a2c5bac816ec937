package app.sheet;

/**
 * The pie chart group's type record (4121): the angle of the first slice, the doughnut hole size
 * in percent (0 for a pie) and the flags (0x2 leader lines shown).
 */
class Freeze extends RecordBase {
    Freeze() {
        setRecordId(4121);
        setLength(6);
        data = new byte[6];
    }

    void setIndex(int chartType) {
        data[4] = (byte) (chartType == 43 ? 0 : 2);
    }
}
