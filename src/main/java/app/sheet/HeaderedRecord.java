package app.sheet;

import app.sheet.ByteCodec;

// Binary record with a header and a list of ranges
class HeaderedRecord extends BinaryRecordBase {

    HeaderedRecord() {
        type = 152;
    }

    // Builds the record bytes from the tracker
    void writeHeader(CellRangeTracker rt) {
        // The buffer is 16 bytes per range plus 20, so two ranges give 52 bytes. Bytes 1 to 3 stay
        // zero and the ranges start at offset 16.
        data = new byte[rt.getRanges().size() * 16 + 20];
        // Kind field at offset 0
        data[0] = rt.getKind();
        System.arraycopy(ByteCodec.intToBytes(rt.getRow()), 0, data, 4, 4);
        System.arraycopy(ByteCodec.intToBytes(rt.getColumn()), 0, data, 8, 4);
        System.arraycopy(ByteCodec.intToBytes(rt.getRangeIndex()), 0, data, 12, 4);
        ByteUtil.writeRanges(rt.getRanges(), data, 16);
    }
}
