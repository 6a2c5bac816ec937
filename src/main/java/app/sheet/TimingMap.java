package app.sheet;

import java.util.ArrayList;

/**
 * The charts of a sheet's drawing, in the order the sheet writer met their shapes, each to be
 * written as its chart substream into the sheet's stream (right after the chart's object record)
 * for the sheet with the given index and name. RecordStreamWriter makes one on the sheet's first
 * chart. The substream writer (ContentStreamWriter) is not built yet: until it is, the charts are
 * only gathered here.
 */
class TimingMap {
	private final Workbook3 workbook;
	private final int sheetIndex;
	private final String sheetName;
	private final ByteSink2 output;
	private final ArrayList charts = new ArrayList();

	TimingMap(Workbook3 workbook, int sheetIndex, String sheetName, ByteSink2 output) {
		this.workbook = workbook;
		this.sheetIndex = sheetIndex;
		this.sheetName = sheetName;
		this.output = output;
	}

	void add(Chart chart) {
		this.charts.add(chart);
	}
}
