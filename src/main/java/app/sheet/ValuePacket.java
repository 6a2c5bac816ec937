/*
 * Encodes one number into an eight-byte value field. The record is type 21 when neither flag is
 * set, or type 28 with fourteen bytes when the extended or short-form flag is set.
 */
package app.sheet;

class ValuePacket extends BinaryRecordBase {
     ValuePacket(ValueSpec spec) {
        this.type = !spec.extended && !spec.shortForm ? 21 : 28;
        this.data = new byte[!spec.extended && !spec.shortForm ? (short)8 : (short)14];
        Object value = spec.value;

        if (value instanceof Integer) {
            System.arraycopy(ByteCodec.doubleToBytes(((Integer)value).intValue()), 0, this.data, 0, 8);
        } else if (value instanceof Double) {
            System.arraycopy(ByteCodec.doubleToBytes((Double)value), 0, this.data, 0, 8);
        } else {
            System.arraycopy(ByteCodec.longToBytes((Long)value), 0, this.data, 0, 8);
        }

        if (spec.extended) {
            this.data[8] = 2;
        }

        if (spec.shortForm) {
            // The flags combine in byte 8: extended alone gives 2, short form alone 1, both 3.
            this.data[8] = (byte)(this.data[8] | 1);
        }
    }
}
