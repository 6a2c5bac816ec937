package app.sheet;

/**
 * A protected range as a FEAT record (2152) of feature type 2: the future-record header, the
 * range count, the ranges (MarkupElement's children), no password and the range's title.
 */
class AllowEditRecord extends RecordBase {
	AllowEditRecord() {
		setRecordType(2152);
	}

	void setup(MarkupElement range) {
		String title = range.getName() == null ? "" : range.getName();
		int count = range.children.size();
		int start = 23 + count * 8;
		this.data = new byte[start + 8 + 3 + title.length() * 2];
		setLength(this.data.length);
		this.data[0] = 0x68;
		this.data[1] = 8;
		this.data[12] = 2;
		System.arraycopy(ByteCodec.toBytes(count), 0, this.data, 19, 2);
		for (int i = 0; i < count; i++) {
			SeriesRangeRecord.writePoint(this.data, 23 + i * 8, (CellArea) range.children.get(i));
		}
		System.arraycopy(ByteCodec.toBytes(title.length()), 0, this.data, start + 8, 2);
		this.data[start + 10] = 1;
		byte[] text = title.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
		System.arraycopy(text, 0, this.data, start + 11, text.length);
	}
}
