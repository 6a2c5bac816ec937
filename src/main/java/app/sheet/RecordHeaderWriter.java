/*
 * Writes a cell record prefix into buffer: a 6-byte form with the column or a 2-byte form without
 * it, then a 4-byte style index and a boolean byte. It returns the next offset, which is 11 or 7.
 */
package app.sheet;

import java.util.HashMap;

class RecordHeaderWriter extends BinaryRecordBase {
    static int writeHeader(byte[] buffer, boolean withId, Cell cell, HashMap indexes) {
        int offset;
        if (withId) {
            buffer[0] = 4;
            buffer[1] = 9;
            System.arraycopy(ByteCodec.getBytes(cell.getColumn()), 0, buffer, 2, 4);
            offset = 6;
        } else {
            buffer[0] = 15;
            buffer[1] = 5;
            offset = 2;
        }

        // The style key must be in indexes, or unboxing null throws NullPointerException.
        System.arraycopy(ByteCodec.getBytes((Integer)indexes.get(cell.getStyleKey())), 0, buffer, offset, 4);
        buffer[offset + 4] = (byte)(cell.isTrue() ? 1 : 0);
        return offset + 5;
    }
}
