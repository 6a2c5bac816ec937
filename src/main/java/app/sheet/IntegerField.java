/*
 * Record of type 26 whose four data bytes encode the given Integer.
 */
package app.sheet;

class IntegerField extends BinaryRecordBase {
    IntegerField(Object param) {
        type = 26;
        data = new byte[4];
        System.arraycopy(ByteCodec.toBytes((Integer) param), 0, data, 0, 4);
    }
}
