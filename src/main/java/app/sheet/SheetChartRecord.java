package app.sheet;

/**
 * The CHART record (4098) that opens a chart sheet's chart: its position and size as four 16.16
 * fixed-point numbers, all zero, since a chart sheet fills its window.
 */
class SheetChartRecord extends RecordBase {
	SheetChartRecord(Chart chart) {
		setRecordType(4098);
		setLength(16);
		this.data = new byte[16];
	}
}
