package app.sheet;

/**
 * A date or time the csv import recognised in a field (code 1): the DateValue, and the built-in
 * number format it was written in (14 date, 22 date and time, 20 or 21 time), which the cell
 * takes.
 */
class DateBinding extends CellBinding {
    private int formatIndex = 14;

    @Override
    public int getCode() {
        return 1;
    }

    void setFormatIndex(int formatIndex) {
        this.formatIndex = formatIndex;
    }

    /** The built-in number format of the form the text was written in. */
    @Override
    public int getSize() {
        return this.formatIndex;
    }

    /**
     * Whether the workbook's date system can hold the date: from 1900 (1904 in the 1904 system)
     * up to 9999.
     */
    boolean isCompatible(FormatSpec spec) {
        int year = ((DateValue) getValue()).getYear();
        return year >= (spec.is1904() ? 1904 : 1900) && year <= 9999;
    }
}
