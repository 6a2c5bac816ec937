package app.sheet;

/**
 * Opens a consolidation source of a pivot cache (record 205, closed by 208): the count of its page
 * fields (texts) and of its ranges (children).
 */
class ObjectBlockRecord extends BinaryRecordBase {
	ObjectBlockRecord(CompositeDrawable source) {
		this.type = 205;
		this.data = new byte[8];
		writeInt(source.texts == null ? 0 : source.texts.length, 0);
		writeInt(source.children == null ? 0 : source.children.length, 4);
	}
}
