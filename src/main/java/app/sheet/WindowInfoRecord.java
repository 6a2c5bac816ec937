package app.sheet;

import app.util.ValueConverter;

/**
 * The workbook part's calculation properties record (type 157): calculation engine id 0,
 * automatic recalculation, at most 100 iterations with the workbook's maximum change, the thread
 * count left to the reader, and the flags A1 references and full precision.
 */
class WindowInfoRecord extends BinaryRecordBase {
    WindowInfoRecord(ViewSettings settings) {
        this.type = 157;
        this.data = new byte[26];
        int p = 0;
        p += ValueConverter.writeInt(this.data, p, 0);
        p += ValueConverter.writeInt(this.data, p, 1);
        p += ValueConverter.writeInt(this.data, p, 100);
        p += ValueConverter.writeDouble(this.data, p, settings.getThresholds());
        p += ValueConverter.writeInt(this.data, p, 0);
        // bit 1 A1 references, bit 3 full precision
        this.data[p] = (byte) (0x02 | 0x08);
    }
}
