package app.sheet;

/**
 * The chart's sheet properties record (4164), written after its series: only visible cells are
 * plotted (bit 1) and blank cells leave gaps (the blank mode byte, 0). offset is where the record
 * was written: when the chart turns out to have no manual plot area layout, the axis block writer
 * goes back, prepares it as an always automatic plot area (bit 4) and writes it again in place.
 */
class ChartSheetPropertiesRecord extends RecordBase {
	long offset;

	ChartSheetPropertiesRecord(Chart chart) {
		setRecordId(4164);
		setLength(4);
		data = new byte[4];
		data[0] = 0x02;
	}

	void prepare(Chart chart) {
		data[0] |= 0x10;
	}
}
