package app.sheet;

/**
 * The workbook part's workbook properties record (type 153): the option bits (bit 0: dates count
 * from 1904), the theme version (0) and an empty code name.
 */
class SheetOptionsRecord extends BinaryRecordBase {
    SheetOptionsRecord() {
        this.type = 153;
        this.data = new byte[12];
    }

    void fill(Workbook book) {
        if (book.getViewSettings().isDate1904()) {
            this.data[0] |= 1;
        }
    }
}
