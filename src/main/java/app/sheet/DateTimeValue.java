/*
 * Packs a DateValue into an eight-byte record of type 25.
 */
package app.sheet;

class DateTimeValue extends BinaryRecordBase {

    DateTimeValue(Object value) {
        type = 25;
        data = new byte[8];
        // Any argument that is not a DateValue fails here with a ClassCastException.
        DateValue dv = (DateValue) value;

        // year and month take two bytes each, the remaining parts one byte each
        System.arraycopy(ByteCodec.toBytes(dv.getYear()), 0, data, 0, 2);

        System.arraycopy(ByteCodec.toBytes(dv.getMonth()), 0, data, 2, 2);
        // Day, hour, minute and second fill bytes 4 to 7 in that order, each taking the first byte
        // of its encoded value.
        System.arraycopy(ByteCodec.toBytes(dv.getDay()), 0, data, 4, 1);
        System.arraycopy(ByteCodec.toBytes(dv.getHour()), 0, data, 5, 1);
        System.arraycopy(ByteCodec.toBytes(dv.getMinute()), 0, data, 6, 1);
        System.arraycopy(ByteCodec.toBytes(dv.getSecond()), 0, data, 7, 1);
    }
}
