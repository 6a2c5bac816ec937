package app.sheet;

/**
 * An autofilter colour filter (record 168): the differential style index of the colour, then 1
 * when it is the cell colour rather than the font colour.
 */
class PlotterRecord extends BinaryRecordBase {
    PlotterRecord() {
        this.type = 168;
        this.data = new byte[5];
    }

    void fill(ColorFilter filter) {
        System.arraycopy(ByteCodec.intToBytes(filter.getStyleIndex()), 0, this.data, 0, 4);
        this.data[4] = (byte) (filter.isCellColor() ? 1 : 0);
    }
}
