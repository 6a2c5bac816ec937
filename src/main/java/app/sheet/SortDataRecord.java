package app.sheet;

/**
 * The SORTDATA record (2197): a future-record header, the flags (bit 0 sorts rows), the sorted area,
 * the condition count and the parent id (0, the sheet).
 */
class SortDataRecord extends RecordBase {
	SortDataRecord() {
		setRecordType(2197);
	}

	void init(SortState state, CellArea area) {
		this.data = new byte[30];
		setLength(30);
		this.data[0] = (byte) 0x95;
		this.data[1] = 8;
		this.data[12] = (byte) (state.isRowMajor() ? 1 : 0);
		SeriesRangeRecord.writePoint(this.data, 14, area);
		System.arraycopy(ByteCodec.toBytes(state.getColumns().getCount()), 0, this.data, 22, 2);
	}
}
