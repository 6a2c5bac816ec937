package app.sheet;

/**
 * Opens a format of a pivot table (record 303, its area's rule follows): the action and the
 * differential format's index, as SheetRecordParser.readDataValidation reads them.
 */
class ItemCursorRecord extends BinaryRecordBase {
	ItemCursorRecord(ItemCursor cursor) {
		this.type = 303;
		this.data = new byte[6];
		this.data[0] = cursor.mode;
		writeInt(cursor.index, 2);
	}
}
