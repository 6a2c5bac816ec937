/*
 * Fills a 12-byte record with id 125. It holds two 16-bit values for maxX and maxY, a value
 * derived from the state's quality and headerRows, the state's index, and two flag bytes. Bytes 10
 * and 11 stay zero.
 */
package app.sheet;

import app.sheet.ByteCodec;

class ChartLayoutRecord extends RecordBase {

    ChartLayoutRecord() {
        setRecordId(125);
        setLength(12);
    }

    void writeLayout(ChannelState state, int currentRow, int headerRows, int maxX, int maxY) {
        this.data = new byte[getLength()];
        byte[] rowData = ByteCodec.toBytes(maxX);
        // Only the first two bytes of each ByteCodec result are copied, so maxX and maxY must fit
        // in 16 bits.
        System.arraycopy(rowData, 0, this.data, 0, 2);
        byte[] maxYData = ByteCodec.toBytes(maxY);
        System.arraycopy(maxYData, 0, this.data, 2, 2);
        double rows = state.getQuality();
        if (rows > 255.0D)
            rows = 255.0D;
        // Quality is capped at 255 first. At or above 1 the value is rows*256+headerRows, so 2.0
        // with 10 header rows gives 522. Below 1 it is rows*(headerRows+256), so 0.5 with 10 gives
        // 133, plus 0.5, then truncated to 133. Adding 0.5 rounds to the nearest integer, and the
        // mask keeps the low 16 bits.
        int firstRow = 0xFFFF & (int)(((rows >= 1.0D) ? (rows * 256.0D + headerRows) : (rows * (headerRows + 256.0D))) + 0.5D);
        byte[] rowCount = ByteCodec.toBytes(firstRow);
        System.arraycopy(rowCount, 0, this.data, 4, 2);
        // An index of -1 is written as 15.
        rowCount = ByteCodec.toBytes((state.getIndex() == -1) ? 15 : state.getIndex());
        System.arraycopy(rowCount, 0, this.data, 6, 2);
        // Byte 8: bit 0 is set when disabled, bit 1 when not blocked (inverted), and bit 2 when
        // locked.
        byte flag = 0;
        if (state.isDisabled())
            flag = 1;
        if (!state.isBlocked())
            flag = (byte)(flag | 0x2);
        if (state.isLocked())
            flag = (byte)(flag | 0x4);
        this.data[8] = flag;
        // Byte 9 starts from the state's mode, and bit 4 (0x10) is added when hidden.
        flag = state.getMode();
        if (state.isHidden())
            flag = (byte)(flag | 0x10);
        this.data[9] = flag;
    }
}
