package app.sheet;

/**
 * The display units record of a value axis (2135): its future-record header, the axis's display
 * unit (0 none, 1 hundreds, 2 thousands, 5 millions, 8 billions, 9 trillions), the multiplier
 * (8 bytes) and the flags (0x2 label shown).
 */
class NoteSeq extends RecordBase {
    private static final double[] MULTIPLIERS = {1, 100, 1000, 1e4, 1e5, 1e6, 1e7, 1e8, 1e9, 1e12};

    NoteSeq() {
        setRecordId(2135);
        setLength(16);
        data = new byte[16];
        data[0] = 0x57;
        data[1] = 0x08;
    }

    void init(boolean labelShown, int unit) {
        data[4] = (byte) unit;
        System.arraycopy(ByteCodec.doubleToBytes(MULTIPLIERS[Math.max(0, Math.min(unit, 9))]), 0, data, 6, 8);
        data[14] = (byte) (labelShown ? 2 : 0);
    }
}
