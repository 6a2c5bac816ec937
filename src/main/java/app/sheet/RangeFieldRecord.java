package app.sheet;

/**
 * A data field of a pivot table (record 293): the field it sums up, the function, how it is shown,
 * the base field and item, the number format and its caption, as SheetRecordParser.readCellRecord
 * reads them.
 */
class RangeFieldRecord extends BinaryRecordBase {
	RangeFieldRecord(CellFormat field) {
		this.type = 293;
		ReferenceInfo ref = field.reference;
		String caption = ref == null ? null : ref.caption;
		this.data = new byte[25 + (caption == null ? 0 : 4 + caption.length() * 2)];
		writeInt(field.parent == null ? field.linkedIndex : field.parent.getIndex(), 0);
		if (ref != null) {
			this.data[4] = (byte) ref.firstRow;
			this.data[8] = (byte) ref.firstCol;
			writeInt(ref.lastRow, 12);
			writeInt(ref.lastCol, 16);
			writeInt(ref.flags, 20);
		}
		if (caption != null) {
			this.data[24] = 1;
			writeString(caption, 25);
		}
	}
}
