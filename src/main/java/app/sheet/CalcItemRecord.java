package app.sheet;

/** Opens a calculated item of a pivot cache (record 245, closed by 246): its field's index and item count. */
class CalcItemRecord extends BinaryRecordBase {
	CalcItemRecord(BlockListValue item) {
		this.type = 245;
		this.data = new byte[8];
		writeInt(item.index, 0);
		writeInt(item.items.size(), 4);
	}
}
