package app.sheet;

import java.util.ArrayList;

/**
 * The charts of a sheet's drawing, in the order the sheet writer met their shapes, each to be
 * written as its chart substream into the sheet's stream (right after the chart's object record)
 * for the sheet with the given index and name. RecordStreamWriter makes one on the sheet's first
 * chart. It is handed to the chart writers, which mark on it what is written once per sheet.
 */
class TimingMap {
	private final Workbook3 workbook;
	private final int sheetIndex;
	private final String sheetName;
	private final LittleEndianWriter output;
	private final ArrayList charts = new ArrayList();

	TimingMap(Workbook3 workbook, int sheetIndex, String sheetName, LittleEndianWriter output) {
		this.workbook = workbook;
		this.sheetIndex = sheetIndex;
		this.sheetName = sheetName;
		this.output = output;
	}

	/** Whether the chart writers' once-per-sheet packet 13 was written. */
	boolean written;

	/**
	 * Writes the chart's substream (chart BOF, chart record, its series, axes and chart groups,
	 * its texts, EOF)
	 * right after the chart's object record; the chart number is its position among the sheet's
	 * charts.
	 */
	void add(Chart chart) throws Exception {
		this.charts.add(chart);
		new TypeHeader(2).write(this.output);
		new BinaryHeader(chart).write(this.output);
		this.output.writeEmptyRecord(4147);
		ContentStreamWriter series = new ContentStreamWriter(this.output, this.workbook, this.charts.size() - 1, chart, this);
		series.writePages();
		new ChartAxesWriter(this.workbook, this.charts.size() - 1, chart, this, this.output).writeAll();
		series.writeLinkDestinations(chart);
		this.output.writeEmptyRecord(4148);
		this.output.writeEmptyRecord(10);
	}

	/**
	 * The font a chart text's properties checksum (HashWriter) is taken over: a copy of the text's
	 * font, with automatic colour when the text record's flags (bit 0) say so. The alignments,
	 * colour and rotation are the text record's own and leave the font as it is.
	 */
	static FontStyle create(ColorInfo font, int align, int verticalAlign, int rgb, int flags, int rotation) {
		FontStyle copy = new FontStyle(font.workbook, font.owner, true);
		copy.copyFrom(font, null);
		if ((flags & 1) != 0) {
			copy.setAutoColor(true);
		}
		return copy;
	}

	static FontStyle adjustFont(FontStyle font, int align, int verticalAlign, int rgb, int flags, int rotation) {
		return create(font, align, verticalAlign, rgb, flags, rotation);
	}
}
