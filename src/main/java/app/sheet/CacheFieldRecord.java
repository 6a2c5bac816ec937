package app.sheet;

/**
 * Opens a field of a pivot cache (record 183, closed by 184): 2 flag bytes (1 the field is hidden,
 * 2 its items come from its grouping, not the source), the number format 0, then its name.
 */
class CacheFieldRecord extends BinaryRecordBase {
	CacheFieldRecord(PivotCacheField field) {
		this.type = 183;
		this.data = new byte[6 + 4 + (field.name == null ? 0 : field.name.length() * 2)];
		this.data[0] = (byte) ((field.hidden ? 1 : 0) | (field.hasTokens ? 2 : 0));
		writeString(field.name, 6);
	}
}
