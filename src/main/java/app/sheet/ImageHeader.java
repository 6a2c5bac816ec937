/*
 * Builds a record of type 0x15d: index in bytes 0 to 3, 0x02 at byte 4 if visible, size code at
 * byte 8, and the label from byte 12 at two bytes per character.
 */
package app.sheet;

class ImageHeader extends BinaryRecordBase {

    ImageHeader(IndexedValue value) throws Exception {
        this.type = 0x15d;  // 349
        this.data = new byte[16 + value.getLabel().length() * 2];
        System.arraycopy(ByteCodec.toBytes(value.getIndex()), 0, this.data, 0, 4);

        if (value.visible) {
            this.data[4] = 0x02;
        }

        this.data[8] = (byte) SizeCodes.toCode(value.getSize());
        ByteUtil.writeString(this.data, 12, value.getLabel());
    }

}
