package app.sheet;

import java.util.HashMap;

class HeaderWriter extends BinaryRecord2 {
    /**
     * Writes the header at the start of bArr and returns its length: 14 bytes when z, else 10.
     * bArr must hold that many bytes.
     */
    static int writeHeader(byte[] bArr, boolean z, Model model, HashMap hashMap) {
        int i2;
        if (z) {
            bArr[0] = 7;
            bArr[1] = 12;
            System.arraycopy(ByteCodec.toBytes(model.getVersion()), 0, bArr, 2, 4);
            i2 = 6;
        } else {
            bArr[0] = 18;
            bArr[1] = 8;
            i2 = 2;
        }
        Object obj = hashMap.get(model.getKey());
        // unknown keys fall back to the entry stored under 15
        if (obj == null) {
            obj = hashMap.get(Integer.valueOf(15));
        }
        // The looked-up value is followed by the flags, each as 4 bytes.
        System.arraycopy(ByteCodec.toBytes((Integer) obj), 0, bArr, i2, 4);
        int i3 = i2 + 4;
        System.arraycopy(ByteCodec.toBytes(model.getFlags()), 0, bArr, i3, 4);
        return i3 + 4;
    }
}
