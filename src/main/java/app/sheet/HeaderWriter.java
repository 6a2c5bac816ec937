package app.sheet;

import java.util.HashMap;

class HeaderWriter extends BinaryRecord2 {
    /**
     * Writes the header at the start of bArr and returns its length: 14 bytes when z, else 10.
     * bArr must hold that many bytes.
     */
    static int writeHeader(byte[] bArr, boolean z, Cell model, HashMap hashMap) {
        int i2;
        if (z) {
            bArr[0] = 7;
            bArr[1] = 12;
            System.arraycopy(ByteCodec.toBytes(model.getColumn()), 0, bArr, 2, 4);
            i2 = 6;
        } else {
            bArr[0] = 18;
            bArr[1] = 8;
            i2 = 2;
        }
        Object obj = hashMap.get(model.getStyleKey());
        // unknown keys fall back to the entry stored under 15
        if (obj == null) {
            obj = hashMap.get(Integer.valueOf(15));
        }
        // The looked-up style is followed by the string's slot in the string table, each as 4 bytes.
        System.arraycopy(ByteCodec.toBytes((Integer) obj), 0, bArr, i2, 4);
        int i3 = i2 + 4;
        System.arraycopy(ByteCodec.toBytes(((Option) model.value.value).rank), 0, bArr, i3, 4);
        return i3 + 4;
    }
}
