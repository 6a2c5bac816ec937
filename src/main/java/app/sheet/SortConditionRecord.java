package app.sheet;

/**
 * One sort condition after SORTDATA, in a future-continue record (2175): the header, the flags
 * (bit 0 descending, sort on values), the area sorted by, and no custom list.
 */
class SortConditionRecord extends RecordBase {
	SortConditionRecord() {
		setRecordType(2175);
	}

	void init(SortCondition condition, CellArea area) {
		this.data = new byte[30];
		setLength(30);
		this.data[0] = 0x7F;
		this.data[1] = 8;
		this.data[12] = (byte) (condition.descending ? 1 : 0);
		SeriesRangeRecord.writePoint(this.data, 14, area);
	}
}
