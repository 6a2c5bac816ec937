/*
 * Record type 0x2c; setName stores a 2-byte code, then the name from offset 2, in 6 + 2×length
 * bytes.
 */
package app.sheet;

class TitleRecord extends BinaryRecordBase {
    TitleRecord() {
        type = 0x2c;
    }

    void setName(int coded, String name) throws Exception {
        data = new byte[6 + name.length() * 2];
        System.arraycopy(ByteCodec.toBytes(coded), 0, data, 0, 2);
        ByteUtil.writeString(data, 2, name);
    }
}
