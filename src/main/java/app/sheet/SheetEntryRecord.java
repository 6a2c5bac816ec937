package app.sheet;

/**
 * A conditional format of a pivot table in its extension block (record 1147): the fields of
 * record 558 after 20 header bytes, as SheetRecordParser.readSheetInfo reads them.
 */
class SheetEntryRecord extends SheetEntryRecordB {
	SheetEntryRecord(SheetEntry entry) {
		super(1147, 20, entry);
	}
}
