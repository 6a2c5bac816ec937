package app.sheet;

/**
 * Payload is 10 bytes: flag at 0, value at 2 to 5, rest zero.
 */
class CryptoHeader extends BinaryRecord2 {
    CryptoHeader() {
        this.type = 141;
    }

    void populate(Sheet sheet) {
        this.data = new byte[10];
        this.data[0] = sheet.hasHeaderFlag() ? (byte) 1 : 0;
        System.arraycopy(ByteCodec.intToBytes(sheet.getHeaderValue()), 0, this.data, 2, 4);
    }
}
