package app.sheet;

/**
 * Record 0x157 of the single XML cells part, one per cell (ModelHolder): its cell area at 0, its id
 * at 20 and its connection at 60, as SingleXmlCellsReader reads them. The six format ids between are -1
 * and the six names after are null.
 */
class ItemHeader extends BinaryRecordBase {
    ItemHeader(ModelHolder holder) {
        this.type = 0x157;
        this.data = new byte[88];
        ByteUtil.writeArea(holder.model, this.data, 0);
        ByteUtil.writeInt(this.data, 20, holder.getId());
        java.util.Arrays.fill(this.data, 36, 60, (byte) -1);
        ByteUtil.writeInt(this.data, 60, holder.getDepth());
        java.util.Arrays.fill(this.data, 64, 88, (byte) -1);
    }
}
