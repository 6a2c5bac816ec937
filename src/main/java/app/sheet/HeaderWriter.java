package app.sheet;

import java.util.HashMap;

class HeaderWriter extends BinaryRecordBase {
    /**
     * Writes the header at the start of buffer and returns its length: 14 bytes when withColumn,
     * else 10. buffer must hold that many bytes.
     */
    static int writeHeader(byte[] buffer, boolean withColumn, Cell model, HashMap indexes) {
        int offset;
        if (withColumn) {
            buffer[0] = 7;
            buffer[1] = 12;
            System.arraycopy(ByteCodec.toBytes(model.getColumn()), 0, buffer, 2, 4);
            offset = 6;
        } else {
            buffer[0] = 18;
            buffer[1] = 8;
            offset = 2;
        }
        Object obj = indexes.get(model.getStyleKey());
        // unknown keys fall back to the entry stored under 15
        if (obj == null) {
            obj = indexes.get(Integer.valueOf(15));
        }
        // The looked-up style is followed by the string's slot in the string table, each as 4 bytes.
        System.arraycopy(ByteCodec.toBytes((Integer) obj), 0, buffer, offset, 4);
        int slotOffset = offset + 4;
        System.arraycopy(ByteCodec.toBytes(((Option) model.value.value).rank), 0, buffer, slotOffset, 4);
        return slotOffset + 4;
    }
}
