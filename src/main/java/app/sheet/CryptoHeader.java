package app.sheet;

/**
 * Payload is 10 bytes: flag at 0, value at 2 to 5, rest zero. The chart sheet's view: the flag is
 * set when the sheet is selected, the value is its zoom, and the workbook view index stays 0.
 */
class CryptoHeader extends BinaryRecordBase {
    CryptoHeader() {
        this.type = 141;
    }

    void populate(Sheet sheet) {
        this.data = new byte[10];
        this.data[0] = sheet.isSelected() ? (byte) 1 : 0;
        System.arraycopy(ByteCodec.intToBytes(sheet.getZoomScale()), 0, this.data, 2, 4);
    }
}
