package app.sheet;

/**
 * An autofilter icon filter (record 169): the icon set, then the icon's index in it.
 */
class SpatialValueRecord extends BinaryRecordBase {
    SpatialValueRecord() {
        this.type = 169;
        this.data = new byte[8];
    }

    void fill(IconFilter filter) {
        System.arraycopy(ByteCodec.intToBytes(filter.getIconType()), 0, this.data, 0, 4);
        System.arraycopy(ByteCodec.intToBytes(filter.getIconId()), 0, this.data, 4, 4);
    }
}
