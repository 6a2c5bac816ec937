/*
 * Builds a record of type 2196 that carries a name and what it refers to as two flagged strings.
 * writeStrings sizes the data as a 16-byte header plus one flag byte per string plus both encoded
 * strings. It writes the two character counts into the header and appends each string after its
 * flag.
 */
package app.sheet;

import app.sheet.ByteCodec;

class StringPairRecord extends RecordBase {
    StringPairRecord() { setRecordType(2196); }
    void writeStrings(NameRef nameRef) {
        String ref = nameRef.getName();
        String refersTo = nameRef.getRefersTo();
        // Bytes 0 and 1 take -108 and 8, which is 2196 in little-endian order; bytes 12 to 15 take
        // the two character counts, and the rest of the header stays zero.
        setLength(16);
        byte[] aStringBytes = StringCodec.toCompactBytes(ref);
        byte[] bStringBytes = StringCodec.toCompactBytes(refersTo);
        // For example, "Ab" and "=C1" stored compactly give 16 + 2 + 2 + 3 = 23 bytes.
        setLength(getLength() + (short) (aStringBytes.length + 2 + bStringBytes.length));
        this.data = new byte[getLength()];
        this.data[0] = -108;
        this.data[1] = 8;
        // The counts are characters, not encoded bytes; the compact test below compares the two.
        System.arraycopy(ByteCodec.toShortBytes(ref.length()), 0, this.data, 12, 2);
        System.arraycopy(ByteCodec.toShortBytes(refersTo.length()), 0, this.data, 14, 2);
        // Each string is preceded by a flag byte: 0 when stored compactly, 1 otherwise
        if (aStringBytes.length == ref.length()) {
            byte[] bArr = this.data;
            int i = 16;
            int i2 = i + 1;
            bArr[i] = 0;
            System.arraycopy(aStringBytes, 0, this.data, i2, aStringBytes.length);
            int length = i2 + aStringBytes.length;
            if (bStringBytes.length == refersTo.length()) {
                byte[] bArr2 = this.data;
                int i3 = length + 1;
                bArr2[length] = 0;
                System.arraycopy(bStringBytes, 0, this.data, i3, bStringBytes.length);
                return;
            }
            this.data[length] = 1;
            System.arraycopy(bStringBytes, 0, this.data, length + 1, bStringBytes.length);
            return;
        }
        // A non-compact name gets flag 1 at index 16 and its bytes from index 17, and the second
        // string follows the same flag rule.
        this.data[16] = 1;
        System.arraycopy(aStringBytes, 0, this.data, 16 + 1, aStringBytes.length);
        int length2 = 17 + aStringBytes.length;
        if (bStringBytes.length == refersTo.length()) {
            this.data[length2] = 0;
            System.arraycopy(bStringBytes, 0, this.data, length2 + 1, bStringBytes.length);
            return;
        }
        this.data[length2] = 1;
        System.arraycopy(bStringBytes, 0, this.data, length2 + 1, bStringBytes.length);
    }
}
