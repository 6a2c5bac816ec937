package app.sheet;

/**
 * Opens the items of a slicer cache whose source is a pivot cache (type 1100, closed by record
 * 1101): the pivot cache id (the cache's link index) in four bytes, then a byte of flags packed as
 * ObjectFlagsRecord packs them for a table's cache (sort order, visibility, marked) and three zero
 * bytes.
 */
class ExtendedRecord extends BinaryRecordBase {
	ExtendedRecord(SlicerCache cache) {
		super(1100);
		this.data = new byte[8];
		ByteUtil.writeInt(this.data, 0, cache.linkIndex);
		this.data[4] = new ObjectFlagsRecord(cache).data[12];
	}
}
