package app.sheet;

/**
 * Opens one line of a pivot table's row or column items (record 297): the count of leading items
 * repeated from the line before (range[0]), the item type (range[1]) and the line's flags, kept
 * shifted left by one in range[3], as SheetRecordParser.readColumnRanges reads them.
 */
class RangeRecord extends BinaryRecordBase {
	RangeRecord(int[] range) {
		this.type = 297;
		this.data = new byte[12];
		System.arraycopy(ByteCodec.shortToBytes(range[0]), 0, this.data, 0, 2);
		System.arraycopy(ByteCodec.shortToBytes(range[1]), 0, this.data, 2, 2);
		writeInt(range[3] >> 1 & 0xFF, 8);
	}
}
