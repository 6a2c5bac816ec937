/*
 * Serializes cell areas from a MergedAreaList into a record of type 229. The record holds a 2-byte
 * count, then 8 bytes per area: first and last row as 2 bytes each, and first and last column as
 * one byte each.
 */
package app.sheet;

class TableRecord extends RecordBase
{
    TableRecord(final MergedAreaList list) {
        this.setType(229);
        this.setLength((short)(list.getCount() * 8 + 2));
        this.data = new byte[this.getSize()];
        System.arraycopy(ByteCodec.encodeShort((short)list.getCount()), 0, this.data, 0, 2);
        for (int i = 0; i < list.getCount(); ++i) {
            final CellArea area = list.getArea(i);
            System.arraycopy(ByteCodec.encode(area.firstRow), 0, this.data, 2 + i * 8, 2);
            System.arraycopy(ByteCodec.encode(area.lastRow), 0, this.data, 4 + i * 8, 2);
            // Column indexes are cast to byte, which keeps only their low 8 bits.
            this.data[6 + i * 8] = (byte)area.firstColumn;
            this.data[8 + i * 8] = (byte)area.lastColumn;
        }
    }
    
    /**
     * Encodes only areas n through n2 - 1, at offsets counted from n; for example, n = 3 and n2 =
     * 5 give count 2, length 18, and area 4 at offset 10.
     */
    TableRecord(final MergedAreaList list, final int n, final int n2) {
        this.setType(229);
        this.setLength((short)((n2 - n) * 8 + 2));
        this.data = new byte[this.getSize()];
        System.arraycopy(ByteCodec.encodeShort((short)(n2 - n)), 0, this.data, 0, 2);
        for (int i = n; i < n2; ++i) {
            final CellArea area = list.getArea(i);
            System.arraycopy(ByteCodec.encode(area.firstRow), 0, this.data, 2 + (i - n) * 8, 2);
            System.arraycopy(ByteCodec.encode(area.lastRow), 0, this.data, 4 + (i - n) * 8, 2);
            this.data[6 + (i - n) * 8] = (byte)area.firstColumn;
            this.data[8 + (i - n) * 8] = (byte)area.lastColumn;
        }
    }
}
