/*
 * Serialises a CellRangeTracker as a type-29 record: a 9-byte header of kind, row, column, range
 * index and range count, then 6 bytes per range.
 */
package app.sheet;

import java.util.ArrayList;

class ListRecord extends RecordBase {
    ListRecord() {
        setRecordType(29);
    }

    void write(CellRangeTracker table) {
        // For example, 3 ranges give 9 + 18 = 27 bytes. data is sized from getDataSize, so the
        // length must be set first.
        setRecordLength((short) ((table.getRanges().size() * 6) + 9));
        data = new byte[getDataSize()];
        data[0] = table.getKind();
        System.arraycopy(ByteCodec.toBytes(table.getRow()), 0, data, 1, 2);
        System.arraycopy(ByteCodec.toBytes(table.getColumn()), 0, data, 3, 2);
        System.arraycopy(ByteCodec.toBytes(table.getRangeIndex()), 0, data, 5, 2);
        ArrayList arrayList = table.getRanges();
        System.arraycopy(ByteCodec.toBytes(arrayList.size()), 0, data, 7, 2);
        int index = 9;
        for (int i = 0; i < arrayList.size(); i++) {
            CellArea cellRange2 = (CellArea) arrayList.get(i);
            System.arraycopy(ByteCodec.toBytes(cellRange2.firstRow), 0, data, index, 2);
            System.arraycopy(ByteCodec.toBytes(cellRange2.lastRow), 0, data, index + 2, 2);
            // Columns keep only their low byte, so column 256 is written as 0.
            data[index + 4] = (byte) (cellRange2.firstColumn & 255);
            data[index + 5] = (byte) (cellRange2.lastColumn & 255);
            index += 6;
        }
    }
}
