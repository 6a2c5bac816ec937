/*
 * Record payload of a 4-byte id followed, from offset 4, by the string; it is sized at 8 plus two
 * bytes per char.
 */
package app.sheet;

class StringPacket2 extends BinaryRecordBase {

    StringPacket2() {
        this.type = 371;
    }

    void writeIdAndString(int stringId, String str) throws Exception {
        this.data = new byte[8 + str.length() * 2];
        System.arraycopy(ByteCodec.intToBytes(stringId), 0, this.data, 0, 4);
        ByteUtil.writeString(this.data, 4, str);
    }
}
