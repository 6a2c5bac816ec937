package app.sheet;

/**
 * Opens an autofilter's list of kept values (record 165, closed by 166): 1 when blank cells are
 * kept, then the calendar the date groups use (0, the Gregorian one).
 */
class ValueListRecord extends BinaryRecordBase {
    ValueListRecord(ValueFilters filters) {
        this.type = 165;
        this.data = new byte[8];
        this.data[0] = (byte) (filters.isBlank() ? 1 : 0);
    }
}
