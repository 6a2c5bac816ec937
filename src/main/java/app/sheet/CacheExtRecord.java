package app.sheet;

/**
 * Opens a pivot cache's extension (record 1066, closed by 1067, in a 35/36 block): 4 flag bytes,
 * none set, as the cache model keeps none of the extension's settings.
 */
class CacheExtRecord extends BinaryRecordBase {
	CacheExtRecord(ParsedObject cache) {
		this.type = 1066;
		this.data = new byte[4];
	}
}
