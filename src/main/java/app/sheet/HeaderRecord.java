package app.sheet;
import app.util.ValueUtils;

/**
 * HeaderRecord — record 4105 with a 20-byte body.
 *
 * <p>Holds two colors with their palette indices (bytes 0-2 and 12, bytes 4-6 and 14),
 * a flag byte (10), a kind code (8) and an offset (16-17).
 */
class HeaderRecord extends RecordBase {

    // ---------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------

    /** Color palette used to look up indices for new colors. */
    private Palette palette;

    // ---------------------------------------------------------------------------
    // Construction
    // ---------------------------------------------------------------------------

    /**
     * Constructs a new HeaderRecord.
     *
     * <p>Sets the record type (4105 = 0x1009), allocates a 20-byte data block
     * and writes its default bytes.
     *
     * @param p The color palette used for looking up color indices
     */
    HeaderRecord(Palette p) {
        // 4105 is 0x1009; the body length of 20 set below must match the data array.
        setType(4105);

        palette = p;
        setSize(20);

        data = new byte[20];  // Initialize data buffer

        // The flag byte starts with bit 0 set. writeFields clears bit 0 and may add bit 5 (32) or
        // bit 4 (16).
        data[10] = 1;

        // Default palette index for the first color. It stays in place when writeFields takes mode
        // 1 for that color, or mode 2 with an empty color.
        data[12] = 77;

        // Default palette index for the second color, under the same rules as byte 12.
        data[14] = 77;

        // Default for bytes 16-17; setOffset later overwrites both bytes with offset × 20.
        data[16] = 60;
    }

    // ==========================================
    // Field update methods
    // ==========================================

    /**
     * Writes nOffset × 20 as two bytes at offset 16.
     *
     * @param nOffset The offset (will be multiplied by 20)
     */
    private void setOffset(int nOffset) {
        // The stored value is offset × 20, so an offset of 5 is written as 100. Only the first two
        // bytes of the encoding are copied.
        byte[] bSrc = ByteCodec.toBytes(nOffset * 20);
        System.arraycopy(bSrc, 0, data, 16, 2);  // Copy two bytes
    }

    /**
     * Writes the kind code for the given type to byte 8.
     * Unknown types leave the byte unchanged.
     *
     * @param nType     Type (0-10)
     * @param nSeriesID Current series ID (used when type is 0)
     */
    private void setKind(int nType, int nSeriesID) {
        // Type 0 picks a type from the series index
        if (nType == 0) {
            nType = mapCode(nSeriesID);
        }

        // The byte written is not the type number itself. For example, type 4 writes 6, type 5
        // writes 0 and type 7 writes 1.
        switch (nType) {
            case 1:
                data[8] = 8;
                break;
            case 2:
                data[8] = 7;
                break;
            case 7:
                data[8] = 1;
                break;
            case 4:
                data[8] = 6;
                break;
            case 5:
                data[8] = 0;
                break;
            case 6:
                data[8] = 9;
                break;
            case 9:
                data[8] = 3;
                break;
            case 8:
                data[8] = 5;
                break;
            case 0:
            case 3:
                data[8] = 2;
                break;
            case 10:
                data[8] = 4;
                break;
        }
    }

    /**
     * Sets the first color of this record.
     * If nIndex is -1, the palette is searched for the nearest matching index.
     *
     * @param clr    The new color
     * @param nIndex The palette index, or -1 to search
     */
    private void setColorA(ArgbColor clr, int nIndex) {
        // Get color index
        if (nIndex == -1) {
            // Java bytes are signed, so each color byte is masked to 0-255 before the lookup; for
            // example, byte -1 becomes 255.
            nIndex = palette.nearestIndex(
                ValueUtils.getByteValue(clr) & 255,
                ValueUtils.getFlagByte(clr) & 255,
                ValueUtils.getTagByte(clr) & 255);
        }

        // Write raw color data and index via ValueUtils helpers
        data[0] = ValueUtils.getByteValue(clr);
        data[1] = ValueUtils.getFlagByte(clr);
        data[2] = ValueUtils.getTagByte(clr);
        // The index is cast to one byte, so only its low 8 bits are kept.
        data[12] = (byte) nIndex;
    }

    /**
     * Sets the second color of this record.
     * If nIndex is -1, the palette is searched for the nearest matching index.
     *
     * @param clr    The new color
     * @param nIndex The palette index, or -1 to search
     */
    private void setColorB(ArgbColor clr, int nIndex) {
        // Get color index
        if (nIndex == -1) {
            nIndex = palette.nearestIndex(
                ValueUtils.getByteValue(clr) & 255,
                ValueUtils.getFlagByte(clr) & 255,
                ValueUtils.getTagByte(clr) & 255);
        }

        // Write raw color data and index via ValueUtils helpers
        data[4] = ValueUtils.getByteValue(clr);
        data[5] = ValueUtils.getFlagByte(clr);
        data[6] = ValueUtils.getTagByte(clr);
        data[14] = (byte) nIndex;
    }

    /**
     * Maps a series ID to a type code (used when type = 0).
     * The result cycles through nine codes as the series ID increments.
     *
     * @param nSeriesID 0-based series ID (-1 returns 7)
     * @return Type code (1–10)
     */
    private int mapCode(int nSeriesID) {
        // -1 is handled first, so it never reaches the modulo below.
        if (nSeriesID == -1) return 7;
        // Series 0 gives code 2, which maps to type 3; series 9 gives the same. Java's % keeps the
        // sign, so -2 gives code 0 and takes the default.
        int code = (nSeriesID % 9) + 2;  // Cycle through codes 2..10
        switch (code) {
            case 2: return 3;
            case 3: return 7;
            case 4: return 9;
            case 5: return 10;
            case 6: return 8;
            case 7: return 1;
            case 8: return 6;
            case 9: return 4;
            case 10: return 2;
            default: return 5;
        }
    }

    // ==========================================
    // Main write method
    // ==========================================

    /**
     * Fills all fields of this HeaderRecord in a single call.
     *
     * @param style     Marker state to encode
     * @param nSeriesID Current series index
     */
    void writeFields(MarkerState style, int nSeriesID) {
        // Clear bit 0 of the flag byte
        if (style.getCount() == 0)
            data[10] = (byte) (data[10] & 254);
        else
            data[10] = (byte) (data[10] & 254);

        // First color
        switch (style.getFillState()) {
            case 0:
                // Index derived from the series ID
                data[12] = (byte) ((nSeriesID + 32) % 56);
                break;

            case 1:
                // Mode 1 only sets bit 5; the color bytes and index keep their current values.
                data[10] = (byte) (data[10] | 32);
                break;

            case 2:
                // Custom color — resolve index and write
                if (!ValueUtils.isEmptyOrNull(style.getCurrentEdit())) {
                    int nIndexColor = palette.indexOf(style.getCurrentEdit());
                    // If indexOf returns -1, setColorA falls back to a nearest-match search.
                    setColorA(style.getCurrentEdit(), nIndexColor);
                }
                break;
        }

        // Second color
        switch (style.getFillCount()) {
            case 0:
                // Index derived from the series ID
                data[14] = (byte) ((nSeriesID + 32) % 56);
                break;

            case 1:
                // Mode 1 only sets bit 4; bytes 4-6 and 14 keep their current values.
                data[10] = (byte) (data[10] | 16);
                break;

            case 2:
                // Custom color — resolve index and write
                if (!ValueUtils.isEmptyOrNull(style.getLayoutOrCreate().getForeColor())) {
                    // If indexOf returns -1, setColorB falls back to a nearest-match search.
                    int nIndexColor = palette.indexOf(style.getLayoutOrCreate().getForeColor());
                    setColorB(style.getLayoutOrCreate().getForeColor(), nIndexColor);
                }
                break;
        }

        // Write type and offset
        setKind(style.getCount(), nSeriesID);
        setOffset(style.getMarkerSize());
    }

    /** The chart content writer's name for writeFields. */
    void setMarkerState(MarkerState style, int nSeriesID) {
        writeFields(style, nSeriesID);
    }
}
