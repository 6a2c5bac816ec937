package app.sheet;

/**
 * One cached icon of an icon-set rule (record 1053): the icon set code and the icon's index in
 * it, four bytes each.
 */
class IndexedPointRecord extends BinaryRecordBase {
    IndexedPointRecord(IndexedPoint point) throws Exception {
        this.type = 1053;
        this.data = new byte[8];
        ByteUtil.writeInt(this.data, 0, point.getIconCode());
        ByteUtil.writeInt(this.data, 4, point.getIconIndex());
    }
}
