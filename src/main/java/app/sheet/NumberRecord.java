/*
 * A fixed 14-byte record of type 515. writeHeader replaces its data with the first two encoded
 * bytes of each of three ints, at offsets 0, 2 and 4, followed by the eight bytes of the double at
 * offset 6.
 */
package app.sheet;

import app.sheet.ByteCodec;

class NumberRecord extends RecordBase {
    NumberRecord() {
        this.setType(515);
        this.setLength(14);
    }

    void writeHeader(int first, int second, int third, double value) {
        this.data = new byte[14];
        byte[] bytes = ByteCodec.intBytes(first);
        System.arraycopy(bytes, 0, this.data, 0, 2);
        bytes = ByteCodec.intBytes(second);
        System.arraycopy(bytes, 0, this.data, 2, 2);
        bytes = ByteCodec.intBytes(third);
        System.arraycopy(bytes, 0, this.data, 4, 2);
        bytes = ByteCodec.doubleBytes(value);
        System.arraycopy(bytes, 0, this.data, 6, 8);
    }
}
