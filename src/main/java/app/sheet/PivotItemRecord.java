package app.sheet;

/**
 * One item of a pivot field (record 282): the item type (0 a value, 1 the default subtotal, 2 on
 * a subtotal function), the item's flags, its index into the cache field's items (-1 for a
 * subtotal) and its caption, as SheetRecordParser.readFormatFlags reads them.
 */
class PivotItemRecord extends BinaryRecordBase {
	PivotItemRecord(FlaggedCell item) {
		this((byte) 0, item.getIndex(), item.label);
		int bits = (item.isSelected() ? 1 : 0) | (item.linked ? 2 : 0) | (item.expanded ? 4 : 0)
				| (item.locked ? 8 : 0) | (item.bordered ? 0x20 : 0) | (item.shaded ? 0x40 : 0) | (item.compact ? 0x100 : 0);
		System.arraycopy(ByteCodec.shortToBytes(bits), 0, this.data, 1, 2);
	}

	/** The default subtotal's item. */
	PivotItemRecord(boolean defaultSubtotal) {
		this((byte) 1, -1, null);
	}

	/** The item of a subtotal function, given by its item type. */
	PivotItemRecord(byte itemType) {
		this(itemType, -1, null);
	}

	private PivotItemRecord(byte itemType, int index, String label) {
		this.type = 282;
		this.data = new byte[11 + (label == null ? 0 : label.length() * 2)];
		this.data[0] = itemType;
		writeInt(index, 3);
		writeString(label, 7);
	}
}
