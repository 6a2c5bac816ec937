package app.sheet;

/**
 * The sheet's zoom (type 160): the magnification as a fraction, the scale in percent over 100.
 * For example, 75 percent is stored as 75 and 100.
 */
class ZoomRecord extends RecordBase {
    ZoomRecord(int scale) {
        setRecordType(160);
        setLength(4);
        this.data = new byte[4];
        System.arraycopy(ByteCodec.shortToBytes((short) scale), 0, this.data, 0, 2);
        System.arraycopy(ByteCodec.shortToBytes((short) 100), 0, this.data, 2, 2);
    }
}
