package app.sheet;

/**
 * Opens a worksheet source of a pivot cache (record 187, closed by 188): 4 flag bytes (none set)
 * and the name of the sheet the range lies on; the range itself is the source text that record
 * 179 (PropertyBlock) holds.
 */
class ExternalSheetRecord extends BinaryRecordBase {
	ExternalSheetRecord(String sheetName) {
		this.type = 187;
		this.data = new byte[8 + (sheetName == null ? 0 : sheetName.length() * 2)];
		writeString(sheetName, 4);
	}
}
