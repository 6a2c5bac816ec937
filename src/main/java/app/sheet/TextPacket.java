/*
 * Builds a type-386 record holding a four-byte id at byte 0 and the text from byte 4.
 */
package app.sheet;

class TextPacket extends BinaryRecordBase {
    TextPacket(int id, String text) throws Exception {
        this.type = 386;
        this.data = new byte[8 + text.length() * 2];
        System.arraycopy(ByteCodec.intToBytes(id), 0, this.data, 0, 4);
        ByteUtil.writeString(this.data, 4, text);
    }
}
