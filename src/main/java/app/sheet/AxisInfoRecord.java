package app.sheet;

/**
 * The category axis's extension record (4194): minimum and maximum category, major and minor
 * units with their time units (0 days), the base unit and the crossing date, then the automatic
 * flags (0x1 minimum, 0x2 maximum, 0x4 major, 0x8 minor, 0x20 base, 0x40 crossing, 0x80 date).
 */
class AxisInfoRecord extends RecordBase {
    AxisInfoRecord(Painter axis) {
        setRecordId(4194);
        setLength(18);
        data = new byte[18];
        data[4] = (byte) Math.max(1, (int) axis.getMajorUnit());
        data[8] = (byte) Math.max(1, (int) axis.getMinorUnit());
        data[16] = (byte) ((axis.isMinimumAuto() ? 1 : 0) | (axis.isMaximumAuto() ? 2 : 0)
                | (axis.isMajorUnitAuto() ? 4 : 0) | (axis.isMinorUnitAuto() ? 8 : 0) | 0xE0);
    }
}
