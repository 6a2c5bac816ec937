package app.sheet;

/**
 * The DVAL record (434) before a sheet's data validations (SheetCellWriter, 446): no flags, no
 * drop-down position, no drop-down object (-1) and the number of validation records that follow.
 */
class CellStyleHeaderRecord extends RecordBase {
	CellStyleHeaderRecord() {
		setRecordType(434);
	}

	void init(DataValidationList validations, int count) {
		this.data = new byte[18];
		setLength(18);
		System.arraycopy(ByteCodec.toBytes(-1), 0, this.data, 10, 4);
		System.arraycopy(ByteCodec.toBytes(count), 0, this.data, 14, 4);
	}
}
