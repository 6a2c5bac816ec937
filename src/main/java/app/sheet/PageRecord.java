package app.sheet;

/**
 * The page fields of a pivot table (record 182): per field six bytes, as the loader reads them:
 * the field's index, its position flags (the selected item when it has none) and an object id of
 * 0.
 */
class PageRecord extends RecordBase {
	PageRecord() {
		setRecordType(182);
	}

	void load(PivotFieldList fields) {
		this.data = new byte[fields.size() * 6];
		for (int i = 0; i < fields.size(); i++) {
			CellFormat field = fields.getItem(i);
			int flags = field.position != null ? field.position.flags : field.getSelectedIndex();
			System.arraycopy(ByteCodec.shortToBytes((short) field.getIndex()), 0, this.data, i * 6, 2);
			System.arraycopy(ByteCodec.shortToBytes((short) flags), 0, this.data, i * 6 + 2, 2);
		}
		setLength(this.data.length);
	}
}
