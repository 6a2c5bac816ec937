package app.sheet;

/**
 * The item indexes of one line of a pivot table's row or column items (record 388): those after
 * the repeated ones, range[2] - range[0] of them from range[4 + range[0]], 4 bytes each, as
 * SheetRecordParser.readCellRange reads them.
 */
class RangeListRecord extends BinaryRecordBase {
	RangeListRecord(int[] range) {
		this.type = 388;
		int first = 4 + range[0];
		int count = Math.max(0, Math.min(range[2] - range[0], range.length - first));
		this.data = new byte[count * 4];
		for (int i = 0; i < count; i++) {
			writeInt(range[first + i], i * 4);
		}
	}
}
