package app.sheet;

/**
 * One filter of a pivot rule (record 251): the field index, the count of its items and the
 * filter's flags, as SheetRecordParser.readRowRecordsCompact reads them.
 */
class FilterColumnRecord extends BinaryRecordBase {
	FilterColumnRecord(CellStyleFlags filter) {
		this(251, 0, filter);
	}

	FilterColumnRecord(int type, int offset, CellStyleFlags filter) {
		this.type = type;
		this.data = new byte[offset + 12];
		writeInt(filter.getIndex(), offset);
		writeInt(filter.children == null ? 0 : filter.children.size(), offset + 4);
		int bits = filter.protectedFlag ? 0 : 1;
		boolean[] flags = { filter.hidden, filter.wrapped, filter.shrinkToFit, filter.indented, filter.rotated,
				filter.vertical, filter.justified, filter.distributed, filter.quotePrefix, filter.pivotButton,
				filter.showFormula, filter.numberFormatSet };
		for (int i = 0; i < flags.length; i++) {
			bits |= flags[i] ? 2 << i : 0;
		}
		System.arraycopy(ByteCodec.shortToBytes(bits), 0, this.data, offset + 8, 2);
		this.data[offset + 10] = (byte) (filter.isTruncated() ? 1 : 0);
	}
}
