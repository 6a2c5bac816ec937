package app.sheet;

/**
 * The PLV record (2187) of a sheet shown in page layout view: the future-record header, the zoom
 * of that view and the page-layout flag.
 */
class WindowRecord extends RecordBase {
	WindowRecord() {
		setRecordType(2187);
	}

	void init(Sheet sheet) {
		this.data = new byte[16];
		setLength(16);
		this.data[0] = (byte) 0x8B;
		this.data[1] = 8;
		System.arraycopy(ByteCodec.toBytes((short) sheet.getZoomScale()), 0, this.data, 12, 2);
		this.data[14] = 1;
	}
}
