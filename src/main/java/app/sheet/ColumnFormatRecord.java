package app.sheet;

/**
 * A page field of a pivot table (record 289): the field, its selected item (0x1000FE for all), the
 * hierarchy, then the flags of which strings follow and the strings, as
 * SheetRecordParser.readCellValue reads them.
 */
class ColumnFormatRecord extends BinaryRecordBase {
	ColumnFormatRecord(CellFormat field) {
		this.type = 289;
		PositionState position = field.position;
		String second = position == null ? null : position.second;
		String first = position == null ? null : position.first;
		this.data = new byte[13 + (second == null ? 0 : 4 + second.length() * 2) + (first == null ? 0 : 4 + first.length() * 2)];
		writeInt(field.getIndex(), 0);
		writeInt(position == null || position.allItems ? 1048830 : position.flags, 4);
		int offset = 13;
		if (position != null) {
			writeInt(position.y, 8);
			if (second != null) {
				this.data[12] |= 1;
				offset = writeString(second, offset);
			}
			if (first != null) {
				this.data[12] |= 2;
				writeString(first, offset);
			}
		}
	}
}
