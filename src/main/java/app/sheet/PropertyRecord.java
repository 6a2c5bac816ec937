package app.sheet;

/**
 * The items of a slicer cache whose source is a pivot cache (type 1102): their count in four
 * bytes, then per item its index in the cache's field in four bytes and four bytes of flags, bit 0
 * selected (present) and bit 1 no data (hidden). No pages give a count of 0.
 */
class PropertyRecord extends BinaryRecordBase {
	PropertyRecord(PageList pages) {
		int count = pages == null ? 0 : pages.getCount();
		this.type = 1102;
		this.data = new byte[4 + 8 * count];
		ByteUtil.writeInt(this.data, 0, count);
		for (int i = 0; i < count; i++) {
			ValueResolver item = pages.get(i);
			ByteUtil.writeInt(this.data, 4 + 8 * i, item.index);
			this.data[8 + 8 * i] = (byte) ((item.isPresent() ? 1 : 0) | (item.isShown() ? 0 : 2));
		}
	}
}
