/*
 * Builds a 36-byte record of type 635, with value in bytes 0 to 3 and then, from byte 4, a
 * CellArea whose first and last column and row are read from state in that order.
 */
package app.sheet;

import app.sheet.MathUtil;

class PacketHeader extends BinaryRecordBase {
    PacketHeader(int value, CellState state) {
        super.type = 635;
        super.data = new byte[36];
        CellArea area = new CellArea();
        area.firstColumn = state.readColumn();
        area.lastColumn = state.readColumn();
        area.firstRow = state.readRow();
        area.lastRow = state.readRow();

        byte[] v = MathUtil.toBytes(value);
        System.arraycopy(v, 0, super.data, 0, 4);
        ByteUtil.writeRecord(area, super.data, 4);
    }
}
