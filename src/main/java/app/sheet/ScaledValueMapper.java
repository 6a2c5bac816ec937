/*
 * Answers DataTable queries from two SpanLayouts over the same worksheet. primary, built with a
 * CoordinateConverter, supplies the integer widths and ranges. secondary, built with a
 * ScaleConverter of 100, supplies range widths that valueAt converts back through that converter.
 * minAt and sumAt divide primary's results by the screen dpi read at construction.
 */
package app.sheet;

class ScaledValueMapper implements DataTable {
	private ScaleConverter curve;
	private double scale;
	private SpanLayout primary;
	private SpanLayout secondary;
	private Workbook3 model;

	ScaledValueMapper(Worksheet s, int resolution) {
		model= s.getSheetOptions();
		scale= UnitConverter.getScreenDpi();
		primary= new SpanLayout(s, resolution, new CoordinateConverter(model, s.getWorkbook().isDoubleWidth()));
		curve= new ScaleConverter(100.0);
		secondary= new SpanLayout(s, resolution, curve);

	}

	@Override
	public double valueAt(int column, int tileWidth) {
		return curve.convert(secondary.getRangeWidth(column, tileWidth));
	}

	@Override
	public int countAt(int index) {
		return primary.getWidth(index);
	}

	@Override
	public double minAt(int index) {
		return countAt(index) / scale;
	}

	@Override
	public int indexOfValue(int offset, int run) {
		return primary.getRangeWidth(offset, run);
	}

	@Override
	public void fill(int[] destinations) {
		primary.locate(destinations);
	}

	@Override
	public double sumAt(int offset, int run) {
		return indexOfValue(offset, run) / scale;
	}
}
