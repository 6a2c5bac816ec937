package app.sheet;

/**
 * Opens a cache field's shared items (record 189, closed by 190): their count, then the flags (1
 * the items include the blank item).
 */
class NameExtraRecord extends BinaryRecordBase {
	NameExtraRecord(PivotCacheField field) {
		this.type = 189;
		this.data = new byte[8];
		writeInt(field.values == null ? 0 : field.values.size(), 0);
		writeInt(field.isFiltered() ? 1 : 0, 4);
	}
}
