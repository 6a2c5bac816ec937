package app.sheet;

/**
 * Writes the ranges a conditional formatting covers, as the binary sheet records hold them: a
 * 4-byte count, then 16 bytes per range (ByteUtil.writeRanges).
 */
class PayloadEncoder {
    private final ConditionalFormatting source;

    PayloadEncoder(ConditionalFormatting source) {
        this.source = source;
    }

    int getSize() {
        return 4 + (this.source.ranges == null ? 0 : this.source.ranges.size() * 16);
    }

    /** Writes the ranges at offset and gives the offset just past them. */
    int encode(byte[] data, int offset) {
        return ByteUtil.writeRanges(this.source.ranges, data, offset);
    }
}
