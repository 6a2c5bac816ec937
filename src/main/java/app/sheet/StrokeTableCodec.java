/*
 * Converts between a ShadeStopList and a byte layout. The layout is a 6-byte header holding the
 * count at offset 0 and the entry size at offset 4, followed by 8-byte entries. Each entry holds
 * three colour bytes, a skipped byte, and a fixed-point position. decodeTable appends entries to a
 * given list, optionally mirrored. encodeTable writes a list back out, and getTableBytes returns
 * one of 24 built-in tables by index.
 */
package app.sheet;

import app.util.ValueUtils;
import app.sheet.ByteReader;

class StrokeTableCodec {
    /**
     * Returns null when data is shorter than 6 bytes. It also returns null when the entry size is
     * not 8 and size*count differs from the bytes after the header, or when count*8 exceeds those
     * bytes. Entries are always read at an 8-byte stride.
     */
    static ShadeStopList decodeTable(ShadeStopList colorIndexTable, byte[] data, boolean reversed) {
        if (data.length < 6) {
            return null;
        }
        int count = ByteCodec.readShort(data, 0) & 65535;
        int entrySize = ByteCodec.readShort(data, 4) & 65535;
        int i = 6;
        if (entrySize != 8 && entrySize * count != data.length - 6) {
            return null;
        }
        if ((long) count * 8L > (long) (data.length - 6)) {
            return null;
        }
        for (int i2 = 0; i2 < count; i2++) {
            ShadeStop tableEntry = new ShadeStop(colorIndexTable);
            // The first three bytes form a 24-bit colour, most significant first: 0x12, 0x34, 0x56
            // give 0x123456.
            tableEntry.colorRef.setRgb(2, ((data[i] & 255) << 16) + ((data[i + 1] & 255) << 8) + (data[i + 2] & 255));
            int i3 = i + 4;
            // Position = (16-bit fraction / 65536 + integer byte) * 100. Example: fraction 32768
            // with integer 0 gives 50.
            tableEntry.setPercent(((((float) (ByteCodec.readShort(data, i3) & 65535)) / 65536.0f) + ((float) (data[i3 + 2] & 255))) * 100.0f);
            i = i3 + 4;
            // When reversed, each position is mirrored (p becomes 100 - p) and the entry is
            // inserted at index 0, so the list ends up in reverse order.
            if (reversed) {
                tableEntry.setPercent(100.0d - tableEntry.getPercent());
                colorIndexTable.add(0, tableEntry);
            } else {
                colorIndexTable.addEntry(tableEntry);
            }
        }
        return colorIndexTable;
    }

    /**
     * Colours are resolved against the owning sheet's workbook. The count is written at offsets 0
     * and 2, and the entry size 8 at offset 4. Byte 3 of every entry stays zero.
     */
    static byte[] encodeTable(ShadeStopList colorIndexTable) {
        Workbook workBook = colorIndexTable.getSheet().workbook;
        byte[] data = new byte[((colorIndexTable.getCount() * 8) + 6)];
        System.arraycopy(ByteCodec.toBytes(colorIndexTable.getCount()), 0, data, 0, 2);
        System.arraycopy(ByteCodec.toBytes(colorIndexTable.getCount()), 0, data, 2, 2);
        data[4] = 8;
        int i = 6;
        for (int i2 = 0; i2 < colorIndexTable.getCount(); i2++) {
            ShadeStop tableEntry = colorIndexTable.get(i2);
            ArgbColor resolve = tableEntry.colorRef.resolve(workBook);
            data[i] = ValueUtils.getByteValue(resolve);
            data[i + 1] = ValueUtils.getFlagByte(resolve);
            data[i + 2] = ValueUtils.getTagByte(resolve);
            // The position p/100 is split into an integer part and a fraction scaled by 65536.
            // Example: 150 gives 1 and 32768, which decodeTable reads back as (0.5 + 1) * 100 =
            // 150.
            int percent = (int) (tableEntry.getPercent() / 100.0d);
            System.arraycopy(ByteCodec.toBytes((int) ((((tableEntry.getPercent() / 100.0d) - ((double) percent)) * 65536.0d))), 0, data, i + 4, 2);
            System.arraycopy(ByteCodec.toBytes(percent), 0, data, i + 6, 2);
            i += 8;
        }
        return data;
    }

    /**
     * Indices 0 to 23 map to built-in tables, and any other index returns null.
     */
    static byte[] getTableBytes(int i) {
        switch (i) {
            case 0:
                return Stables.table0();
            case 1:
                return Stables.table1();
            case 2:
                return Stables.table2();
            case 3:
                return Stables.table3();
            case 4:
                return Stables.table4();
            case 5:
                return Stables.table5();
            case 6:
                return Stables.table6();
            case 7:
                return Stables.table7();
            case 8:
                return Stables.table8();
            case 9:
                return Stables.table9();
            case 10:
                return Stables.table10();
            case 11:
                return Stables.table11();
            case 12:
                return Stables.table12();
            case 13:
                return Stables.table13();
            case 14:
                return Stables.table14();
            case 15:
                return Stables.table15();
            case 16:
                return Stables.table16();
            case 17:
                return Stables.table17();
            case 18:
                return Stables.table18();
            case 19:
                return Stables.table19();
            case 20:
                return Stables.table20();
            case 21:
                return Stables.table21();
            case 22:
                return Stables.table22();
            case 23:
                return Stables.table23();
            default:
                return null;
        }
    }
}
