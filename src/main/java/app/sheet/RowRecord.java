package app.sheet;

class RowRecord extends RecordBase {
    RowRecord() {
        setRecordType(520);
        setDataLength(16);
        data = new byte[getDataSize()];
    }

    /**
     * The ROW record of a row: its number, its first column and one past its last, its height in
     * twips, then the option bits (0x20 hidden, 0x40 custom height, 0x80 formatted, 0x100 always
     * set) with the row's format index above them, as XlsWorkbookReader reads a row. Bytes 8 to
     * 11 stay zero.
     */
    void populate(RecordFlags control, int slot, int extra) {
        System.arraycopy(ByteCodec.toBytes(control.row), 0, data, 0, 2);
        System.arraycopy(ByteCodec.toBytes(slot), 0, data, 2, 2);
        System.arraycopy(ByteCodec.toBytes(extra), 0, data, 4, 2);
        System.arraycopy(ByteCodec.toBytes(control.size & 0x7FFF), 0, data, 6, 2);
        int options = 0x100 | (control.isZeroSize() ? 0x20 : 0) | (control.isDefault() ? 0 : 0x40) | (control.hasCustomFormat() ? 0x80 : 0);
        int xf = control.hasCustomFormat() ? control.formatIndex & 0xFFF : 15;
        System.arraycopy(ByteCodec.toBytes(options | xf << 16), 0, data, 12, 4);
    }
}
