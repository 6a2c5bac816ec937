package app.sheet;

/**
 * One conditional format of a pivot table (record 558): its scope and type codes and its flags,
 * as SheetRecordParser.readSheetInfoCompact reads them.
 */
class SheetEntryRecordB extends BinaryRecordBase {
	SheetEntryRecordB(SheetEntry entry) {
		this(558, 0, entry);
	}

	SheetEntryRecordB(int type, int offset, SheetEntry entry) {
		this.type = type;
		this.data = new byte[offset + 12];
		writeInt(entry.firstIndex, offset);
		writeInt(entry.lastIndex, offset + 4);
		writeInt(entry.flags, offset + 8);
	}
}
