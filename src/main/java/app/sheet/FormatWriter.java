package app.sheet;

/**
 * The pie format record (4107) of a series, point or chart group format: how far its slice is
 * pulled out, in percent of the radius (ChartItemFormat's mark size), 0 without one.
 */
class FormatWriter extends RecordBase {

	FormatWriter() {
		setRecordId(4107);
		setLength(2);
		data = new byte[2];
	}

	void setFormat(ChartItemFormat format) {
		SizeHolder explode = format.getMarkProps();
		System.arraycopy(ByteCodec.shortToBytes(explode == null ? 0 : explode.getSize()), 0, data, 0, 2);
	}
}
