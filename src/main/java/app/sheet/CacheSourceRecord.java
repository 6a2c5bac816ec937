package app.sheet;

/**
 * Opens a pivot cache's source (record 185, closed by 186): its type (0 a worksheet range, 2 a
 * consolidation of ranges, 1 any other source, by the kind of the cache's reader), then the
 * connection index 0.
 */
class CacheSourceRecord extends BinaryRecordBase {
	CacheSourceRecord(ParsedObject cache) {
		this.type = 185;
		this.data = new byte[8];
		byte kind = cache.reader == null ? 0 : cache.reader.getKind();
		writeInt(kind == 1 ? 0 : kind == 4 ? 2 : 1, 0);
	}
}
