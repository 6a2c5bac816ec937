package app.sheet;

/**
 * Record 513 of a table's binary part (SheetBodyWriter): the style flags in two bytes, then the
 * style's name, as SheetRecordParser reads the same record of a pivot table.
 */
class TableStyleRecord extends BinaryRecordBase {
    TableStyleRecord(ListObject table) {
        this.type = 513;
        this.data = new byte[6 + (table.styleName == null ? 0 : table.styleName.length() * 2)];
        this.data[0] = table.styleFlags;
        this.data[1] = (byte) (table.styleFlags >> 8);
        ByteUtil.writeString(this.data, 2, table.styleName);
    }
}
