/*
 * Builds a fixed 12-byte record body. fillHeader writes constant bytes, a 16-bit id and one byte
 * chosen by the primary flag.
 */
package app.sheet;

class FrameHeaderPacket extends RecordBase {

    FrameHeaderPacket() {
        setRecordType(2134);
        setLength(12);
        data = new byte[12];
    }

    void fillHeader(int id, boolean primary) {
        data[0] = 86;
        data[1] = 8;
        // The id fills bytes 4 and 5. Bytes that fillHeader never writes stay zero from the
        // allocation in the constructor.
        System.arraycopy(ByteCodec.shortToBytes(id), 0, data, 4, 2);
        data[6] = 2;

        if (primary) {
            data[8] = -7;
        } else {
            data[8] = -8;
        }

        data[9] = -125;
    }
}
