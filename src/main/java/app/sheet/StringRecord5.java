/*
 * Builds a type 1081 binary record holding one string: byte 0 is 8, bytes 4 and 5 hold the
 * character count, and the encoded text starts at offset 6.
 */
package app.sheet;

import app.sheet.ByteCodec;

class StringRecord5 extends BinaryRecordBase {
    StringRecord5(String str) {
        this.type = 1081;
        // Reserves two bytes per character after a 6-byte prefix. For example, "ab" makes a
        // 10-byte record.
        this.data = new byte[str.length() * 2 + 4 + 2];
        this.data[0] = 8;
        System.arraycopy(ByteCodec.toShortBytes(str.length()), 0, this.data, 4, 2);
        byte[] strdata = Encodings.getUnicode().encode(str);
        System.arraycopy(strdata, 0, this.data, 6, strdata.length);
    }
}
