/*
 * Turns one conditional formatting block into record bytes in one of two forms. fillRecord fills
 * the record whose id (432) the constructor sets. fill switches the id to 461 and builds the other
 * form. write emits whatever id and data were set last, so one of the fill methods must run before
 * write.
 */
package app.sheet;

class ConditionalFormattingRecord extends RecordBase {

    ConditionalFormattingRecord() {
        setRecordId(432);
    }

    /**
     * Writes first row, last row, first column and last column as 2-byte fields. It returns the 8
     * bytes used so the caller can advance its offset.
     */
    static int writeRange(byte[] array, int pos, CellArea rng) {
        System.arraycopy(ByteCodec.toBytes(rng.firstRow), 0, array, pos, 2);
        System.arraycopy(ByteCodec.toBytes(rng.lastRow), 0, array, pos + 2, 2);
        System.arraycopy(ByteCodec.toBytes(rng.firstColumn), 0, array, pos + 4, 2);
        System.arraycopy(ByteCodec.toBytes(rng.lastColumn), 0, array, pos + 6, 2);
        return 8;
    }

    void fillRecord(ConditionalFormatting cf, int priority, int numCriterions) {
        int count = cf.getRangeCount();
        // 14-byte header followed by 8 bytes per range
        int size = 14 + (count * 8);
        // 14 + 8*1026 = 8222 still fits, but 1027 ranges give 8230, so at most 1026 ranges are
        // accepted.
        if (size > 8224) {
            throw new CellShiftException(10, "There are too much ranges in one conditional formatting.");
        }
        setSize((short) size);
        this.data = new byte[getDataSize()];
        System.arraycopy(ByteCodec.toShortBytes((short) priority), 0, this.data, 0, 2);
        // The criterion count is shifted left one bit and the low bit holds the hidden flag. Three
        // criteria with hidden set give 7.
        System.arraycopy(ByteCodec.toShortBytes((short) ((numCriterions << 1) | (cf.hidden ? 1 : 0))), 0, this.data, 2, 2);
        System.arraycopy(ByteCodec.toBytes(count), 0, this.data, 12, 2);
        // The bounding-box accumulators start at the far limits so the first range replaces them.
        // With no ranges, the record keeps 65535, 0, 255, 0.
        int firstRow = 65535;
        int lastRow = 0;
        int firstCol = 255;
        int lastCol = 0;
        int offset = 14;
        byte[] buffer = this.data;
        for (int i = 0; i < count; i++) {
            CellArea rn = (CellArea) cf.ranges.get(i);
            if (rn.firstRow < firstRow) {
                firstRow = rn.firstRow;
            }
            if (rn.firstColumn < firstCol) {
                firstCol = rn.firstColumn;
            }
            if (rn.lastRow > lastRow) {
                lastRow = rn.lastRow;
            }
            if (rn.lastColumn > lastCol) {
                lastCol = rn.lastColumn;
            }
            offset += writeRange(buffer, offset, rn);
        }
        // The bounding box goes into bytes 4–11, which are filled only after the loop has seen
        // every range.
        System.arraycopy(ByteCodec.toBytes(firstRow), 0, this.data, 4, 2);
        System.arraycopy(ByteCodec.toBytes(lastRow), 0, this.data, 6, 2);
        System.arraycopy(ByteCodec.toBytes(firstCol), 0, this.data, 8, 2);
        System.arraycopy(ByteCodec.toBytes(lastCol), 0, this.data, 10, 2);
    }

    /**
     * The binary sheet part's form (record 461, closed by record 462): the rule count, a
     * pivot flag (0), then the ranges (a count, then 16 bytes each).
     */
    void fill(ConditionalFormatting cf) {
        setRecordId(461);
        // Two ranges give 8 + 4 + 32 = 44 bytes. Bytes 4–7 are never written and stay 0.
        setSize(8 + 4 + cf.getRangeCount() * 16);
        this.data = new byte[getDataSize()];
        ByteUtil.writeInt(this.data, 0, cf.getRuleCount());
        ByteUtil.writeRanges(cf.ranges, this.data, 8);
    }

    /**
     * This uses the current record id, so after fill() it writes 461 rather than 432.
     */
    void write(ByteBufferStream stream) throws Exception {
        BinaryRecordBase.writeBytesRecord(getRecordId(), this.data, stream);
    }
}
