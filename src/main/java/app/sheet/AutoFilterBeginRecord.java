/*
 * Builds a binary record of type 0xa1 whose 16 data bytes hold the given cell area.
 */
package app.sheet;

class AutoFilterBeginRecord extends BinaryRecordBase {
    AutoFilterBeginRecord(CellArea area) {
        this.type = 0xa1;
        this.data = new byte[16];
        ByteUtil.writeArea(area, this.data, 0);
    }
}
