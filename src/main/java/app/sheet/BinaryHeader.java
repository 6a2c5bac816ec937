/*
 * Builds a 16-byte record of type 0x1002 holding four fixed-point values at offsets 0, 4, 8 and
 * 12, each stored as a 2-byte fraction followed by a 2-byte integer part. The first two are the
 * reference resolver's left and top, written only for sheet type 2 and zero otherwise. The last
 * two take the chart's padding and margin when nonzero, else the resolver's width and height.
 */
package app.sheet;

class BinaryHeader extends RecordBase {
    BinaryHeader(Chart chart) {
        setRecordType(0x1002);
        setDataSize(16);

        this.data = new byte[16];

        if (chart.getSheet().getSheetType() == 2) {
            //write unit resolutions


            writeResolution(chart,
                    chart.getReferenceResolver().getLeft(), 0);

            writeResolution(chart,
                    chart.getReferenceResolver().getTop(), 4);

        }

        if (chart.getPadding() != 0) {
            double pad = chart.getPadding();
            int lo = (int) (pad);
            System.arraycopy(ByteCodec.encode(lo), 0, this.data, 10, 2);
            System.arraycopy(ByteCodec.encode((int) Math.ceil((pad - lo) * 65536)), 0, this.data, 8, 2);

        } else {
            writeResolution(chart,
                    chart.getReferenceResolver().getWidth(), 8);
        }

        if (chart.getMargin() != 0) {
            double mrgn = chart.getMargin();
            int lo = (int) (mrgn);
            System.arraycopy(ByteCodec.encode(lo), 0, this.data, 14, 2);
            System.arraycopy(ByteCodec.encode((int) Math.ceil((mrgn - lo) * 65536)), 0, this.data, 12, 2);

        } else {
            writeResolution(chart,
                    chart.getReferenceResolver().getHeight(), 12);
        }
    }

    void writeResolution(Chart chart, int rez, int start) {
        // Converts pixels to points at the screen DPI. At 96 DPI, 50 gives 37.5, stored as integer
        // 37 and fraction ceil(0.5 * 65536) = 32768.
        double frtn = rez * 72.0F / UnitConverter.getScreenDpi();
        int lo = (int) (frtn);
        System.arraycopy(ByteCodec.encode(lo), 0, this.data, start + 2, 2);
        System.arraycopy(ByteCodec.encode((int) Math.ceil((frtn - lo) * 65536)), 0, this.data, start, 2);
    }
}
