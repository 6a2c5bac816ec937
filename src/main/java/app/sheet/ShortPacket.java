/*
 * Builds a 2-byte record whose whole body is the 16-bit value d.
 */
package app.sheet;

class ShortPacket extends RecordBase {
    ShortPacket(int d) {
        setRecordType(4134);
        setLength(2);
        data = new byte[2];
        System.arraycopy(ByteCodec.shortToBytes(d), 0, data, 0, 2);
    }
}
