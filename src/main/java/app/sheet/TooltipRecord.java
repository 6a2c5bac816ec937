package app.sheet;

/**
 * The HLINKTOOLTIP record (2048) after a link: its own type, the cell area of the link and the
 * tooltip as null-terminated UTF-16.
 */
class TooltipRecord extends RecordBase {
	TooltipRecord() {
		setRecordType(2048);
	}

	void setRef(CellArea area, String tooltip) {
		byte[] text = tooltip.getBytes(java.nio.charset.StandardCharsets.UTF_16LE);
		this.data = new byte[10 + text.length + 2];
		setLength(this.data.length);
		this.data[0] = 0;
		this.data[1] = 8;
		SeriesRangeRecord.writePoint(this.data, 2, area);
		System.arraycopy(text, 0, this.data, 10, text.length);
	}
}
