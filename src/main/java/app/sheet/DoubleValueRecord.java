/*
 * Builds a type-368 record whose 12-byte payload is a 4-byte int followed by the 8 bytes of a
 * double.
 */
package app.sheet;

class DoubleValueRecord extends BinaryRecordBase {
    DoubleValueRecord() {
        this.type = 368;
    }

    void writeValues(int i, double d) {
        this.data = new byte[12];
        System.arraycopy(ByteCodec.toBytes(i), 0, this.data, 0, 4);
        System.arraycopy(ByteCodec.doubleToBytes(d), 0, this.data, 4, 8);
    }
}
