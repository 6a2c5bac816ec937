package app.sheet;

/** The USERSVIEWEND record (427) that closes a custom view's records: fValid set. */
class EndOfSheetRecord extends RecordBase {
	EndOfSheetRecord() {
		setRecordType(427);
		setLength(2);
		this.data = new byte[] { 1, 0 };
	}
}
