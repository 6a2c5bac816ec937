package app.sheet;

/**
 * HeaderBuffer — record 574 with an 18-byte body filled from a sheet.
 */
class HeaderBuffer extends RecordBase {

    /**
     * Constructs a new, empty HeaderBuffer.
     */
    HeaderBuffer() {
        setType(574);     // Record type ID = 0x023E
        setSize(18);      // Data size = 0x12 bytes (18 bytes)

        // Bytes 5, 7-9 and 14-17 are never written by fill and stay zero.
        data = new byte[18]; // Allocate buffer for record data
    }

    /**
     * Sets the length field (bytes 2-3).
     * Values above 0xFFFF are clamped to 0xFFFF.
     */
    private void setLengthField(int n) {
        // Limit to maximum 2-byte value
        int nLength = n > 65535 ? 65535 : n;
        byte[] arr = ByteCodec.toBytes(nLength);
        System.arraycopy(arr, 0, data, 2, 2);  // Copy two bytes
    }

    /**
     * Sets the flags field (byte 4).
     */
    private void setFlags(int n) {
        // Write bit mask as a single byte
        data[4] = (byte) n;
    }

    /**
     * Fills all fields of this HeaderBuffer from the given sheet.
     *
     * @param s The sheet whose data to encode
     */
    void fill(Sheet s) {
        // The window options
        byte[] bSrc = ByteCodec.toBytes(s.getWindowFlags());
        System.arraycopy(bSrc, 0, data, 0, 2);

        if (s.getDisplayMode() == 1) {
            // Page break preview. The flags are written first; writing them after this line would
            // erase bit 3.
            data[1] = (byte) (data[1] | 8);  // Set bit 3 of byte 1
        }

        setLengthField(s.topRow);

        setFlags(s.leftColumn);

        // Gridline colour index; -1 (automatic) is written as 64
        int nMode = s.getGridlineColorIndex();
        // -1 becomes 64, and any other value keeps only its low 8 bits.
        if (nMode == -1) {
            data[6] = 64;
        } else {
            data[6] = (byte) nMode;
        }

        // The page break preview zoom (bytes 10-11) and the normal zoom (bytes 12-13)
        System.arraycopy(ByteCodec.toBytes(s.getZoomFactor()), 0, data, 10, 2);
        System.arraycopy(ByteCodec.toBytes(s.getZoomScale()), 0, data, 12, 2);
    }
}
