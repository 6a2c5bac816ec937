package app.sheet;

/**
 * The workbook part's file version record (type 128), written first after the begin-book record:
 * an empty code-name GUID and four empty counted strings (application name, last edited, lowest
 * edited and build versions), which readers take as unknown.
 */
class FileVersionRecord extends BinaryRecordBase {
    FileVersionRecord() {
        this.type = 128;
        this.data = new byte[16 + 4 * 4];
    }
}
