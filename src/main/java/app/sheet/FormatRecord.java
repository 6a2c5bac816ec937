/*
 * Builds record 669 as 10 bytes: the buffer size in bytes 0–1, and a 1 in byte 2 or 6 when long
 * names or spaces are off.
 */
package app.sheet;

class FormatRecord extends BinaryRecordBase {
    FormatRecord(HeaderFlags headerFlags) {
        this.type = 669;
        this.data = new byte[10];
        System.arraycopy(ByteCodec.toBytes(headerFlags.getBufferSize()), 0, this.data, 0, 2);
        if (!headerFlags.isUseLongNames()) {
            this.data[2] = 1;
        }
        if (!headerFlags.isUseSpaces()) {
            this.data[6] = 1;
        }
    }
}
