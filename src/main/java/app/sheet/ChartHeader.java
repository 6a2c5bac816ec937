package app.sheet;

/**
 * The legend record (4117): the legend's position and size (four 32-bit values), its place
 * (0 bottom, 1 corner, 2 top, 3 right, 4 left, 7 not docked), the spacing (1 medium) and the
 * flags (0x1 automatic position, 0x4 and 0x8 automatic x and y, 0x10 vertical).
 */
class ChartHeader extends RecordBase {
    ChartHeader() {
        setRecordId(4117);
        setLength(20);
        data = new byte[20];
        data[17] = 1;
        data[18] = 0x1F;
    }

    void setSource(ShapeView legend) {
        int[] v = {legend.getX(), legend.getY(), legend.getWidth(), legend.getHeight()};
        for (int i = 0; i < 4; i++) {
            System.arraycopy(ByteCodec.toBytes(v[i]), 0, data, i * 4, 4);
        }
    }

    void setType(byte place) {
        data[16] = place;
    }
}
