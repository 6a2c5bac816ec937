package app.sheet;

import app.util.ValueConverter;

/**
 * The default sizes of a sheet part (record 485), as the sheet reader takes them: no default
 * column width of its own (-1), a base width of 8 characters, the sheet's default row height in
 * twips, and the flag of a height that differs from the font's (bit 0).
 */
class ThemeRecord extends BinaryRecordBase {
    ThemeRecord(Sheet sheet, Workbook book) {
        this.type = 485;
        this.data = new byte[12];
        int height = sheet.getCells().getDefaultRowHeight();
        ValueConverter.writeInt(this.data, 0, -1);
        ValueConverter.writeShort(this.data, 4, (short) 8);
        ValueConverter.writeShort(this.data, 6, (short) height);
        this.data[8] = (byte) (height != 300 ? 1 : 0);
    }
}
