package app.sheet;

import java.util.ArrayList;

import geom2.ColorFill;
import geom2.IntRect;
import geom2.Path;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;

/**
 * Builds the drawing side of a chart (Widget) from the chart the workbook holds, and draws it: the
 * chart area at the chart shape's size, each visible series as a data series of its chart type
 * with its values read through its formulas, the category texts, the value axis range, then the
 * title above and the legend at the right of the plot area. The series marks are drawn by the
 * widget (Widget.draw: the chart layouts), the title and legend here.
 */
class ChartConverter implements Drawable2 {

	private final Chart chart;
	private Widget widget;
	private RenderContext graphics;
	/** The fill of each legend entry: a series' colour, or a pie's slice colours. */
	private final ArrayList colors = new ArrayList();

	ChartConverter(Chart chart) {
		this.chart = chart;
	}

	/** The widget of the chart, built on first use; null without a chart. */
	Widget getWidget() throws Exception {
		if (widget == null && chart != null) {
			widget = createBarChart(chart);
		}
		return widget;
	}

	/**
	 * The widget for the chart: its size, type, series with their points, categories and the value
	 * axis range from the data (from zero, so bars grow from the axis).
	 */
	Widget createBarChart(Chart chart) throws Exception {
		Widget w = new Widget();
		w.setListener(chart);
		SharedFormula shape = chart.getChartShape();
		int width = shape.getWidth();
		int height = shape.getHeight();
		if (width > 0 && height > 0) {
			w.getChartArea().setWidth(width);
			w.getChartArea().setHeight(height);
		}
		w.setMode(chart.getChartSubtype());
		DataSet data = w.getDataSet();
		double min = 0.0D;
		double max = 0.0D;
		boolean categoriesRead = false;
		// The sums of each category's positive and negative values, for stacked types.
		ArrayList<double[]> sums = new ArrayList<double[]>();
		SeriesList seriesList = chart.getSeriesList();
		for (int i = 0; i < seriesList.getCount(); i++) {
			Series series = seriesList.get(i);
			if (series.isHidden()) {
				continue;
			}
			int type = series.getChartGroup() != null && series.getChartTypeCode() != 0 ? series.getChartTypeCode() : w.getMode();
			SheetContext context = new SheetContext(w, data, type);
			context.setSheetName(seriesName(series));
			data.add(context);
			ArrayList values = readValues(series);
			PointList points = context.getChartCollection();
			// The series' own solid fill, else the palette's next colour; a pie's slices take one each.
			boolean slices = type == 35 || type == 36 || type >= 44 && type <= 49;
			ArgbColor color = series.getDataStyle().getFillType() == 2 ? series.getDataStyle().getForeColor() : w.getPalette(false).colorAt(data.getCount() - 1);
			if (!slices) {
				colors.add(color);
			}
			// Areas fill with the series' own fill; lines draw with the series' line (a straight
			// one point to point, a smoothed one as a curve).
			boolean line = type >= 37 && type <= 42;
			context.getPrintSetupModel().setForegroundColor(color);
			context.setSmoothed(series.isSmoothed());
			if (line) {
				context.getRowFillStyle().setColor(color);
			}
			for (int j = 0; j < values.size(); j++) {
				Object value = values.get(j);
				ChartPoint point = (ChartPoint) points.createPoint(0.0D);
				ArgbColor fill = slices ? w.getPalette(false).colorAt(j) : color;
				point.getTextLayout().setForegroundColor(fill);
				if (line) {
					point.getStyleHelper().setColor(fill);
				}
				if (slices && colors.size() <= j) {
					colors.add(fill);
				}
				if (value instanceof Number) {
					double number = ((Number) value).doubleValue();
					point.setNumericValue(number);
					point.setObjectValue(value);
					min = Math.min(min, number);
					max = Math.max(max, number);
					if (sums.size() <= j) {
						sums.add(new double[2]);
					}
					sums.get(j)[number < 0.0D ? 1 : 0] += number;
				}
			}
			if (!categoriesRead && series.getCategoryFormula() != null) {
				ArrayList refs = series.getCategoryFormula().getReferences(false, false, new boolean[]{false}, false);
				for (int j = 0; j < refs.size(); j++) {
					ChartFormulaValue ref = (ChartFormulaValue) refs.get(j);
					data.getCategories().add(ref.label != null ? ref.label : ref.value == null ? "" : String.valueOf(ref.value));
				}
				categoriesRead = true;
			}
		}
		int kind = data.getCount() > 0 ? data.getSeries(0).getStateCode() : w.getMode();
		if (stackKind(kind) == 1) {
			for (double[] sum : sums) {
				max = Math.max(max, sum[0]);
				min = Math.min(min, sum[1]);
			}
		}
		if (max == min) {
			max = min + 1.0D;
		}
		// The axis runs in major units of 1, 2 or 5 times a power of ten, at most 8 of them, to
		// the first unit above the largest value and a twentieth of the span.
		double span = (max - min) * 1.05D;
		double unit = Math.pow(10.0D, Math.floor(Math.log10(span)) - 1.0D);
		for (int step = 0; span / unit > 8.0D; step++) {
			unit *= step % 3 == 1 ? 2.5D : 2.0D;
		}
		max = max > 0.0D ? Math.ceil((max + (max - min) * 0.05D) / unit) * unit : max;
		min = min < 0.0D ? Math.floor((min - (max - min) * 0.05D) / unit) * unit : min;
		if (stackKind(kind) == 2) {
			// Percent stacked types lay their points out in percent of the category's sum.
			min = 0.0D;
			max = 100.0D;
			unit = 20.0D;
		}
		ChartAxis valueAxis = w.getValueAxis();
		valueAxis.setTargetValue(unit);
		valueAxis.setMaximum(max);
		// The axis keeps its minimum under setMaxValue (getMinimum reads it) and the value the
		// category axis crosses at under setMinValue (getCrossValue).
		valueAxis.setMaxValue(min);
		valueAxis.setMinValue(0.0D);
		return w;
	}

	/**
	 * The Board for the chart, the layout ChartLayoutPass copies back into the chart: the chart
	 * shape's size, the chart's type and title, its value axis scaled as the widget's, and a series
	 * (Block) of its type per visible series, named as the legend names it, with a point
	 * (ShapeItem) per value.
	 */
	Board createLineChart(Chart chart) throws Exception {
		Board board = new Board(chart);
		SharedFormula shape = chart.getChartShape();
		if (shape.getWidth() > 0 && shape.getHeight() > 0) {
			board.getContentPane().setWidth(shape.getWidth());
			board.getContentPane().setHeight(shape.getHeight());
		}
		board.setZoomLevel(chart.getChartSubtype());
		// The value axis is scaled as the drawing widget scales it.
		Widget scaled = createBarChart(chart);
		try {
			ChartAxis scale = scaled.getValueAxis();
			board.getLeftRegion().setRangeValue(scale.getMinimum());
			board.getLeftRegion().setTextValue(scale.getMaximum());
			board.getLeftRegion().setRawValue(scale.getMajorUnit());
			board.getLeftRegion().setOffsetValue(scale.getCrossValue());
		} finally {
			scaled.dispose();
		}
		if (chart.getTitle() != null && chart.getTitle().isVisible()) {
			board.getLine().setText(chart.getTitle().resolveText());
		}
		SeriesList seriesList = chart.getSeriesList();
		for (int i = 0; i < seriesList.getCount(); i++) {
			Series series = seriesList.get(i);
			if (series.isHidden()) {
				continue;
			}
			Block block = board.getSpriteList().addBlock(series.getChartGroup() != null && series.getChartTypeCode() != 0 ? series.getChartTypeCode() : chart.getChartSubtype());
			block.setLabel(seriesName(series));
			ArrayList values = readValues(series);
			for (int j = 0; j < values.size(); j++) {
				block.getChildren().addItem(0.0D).setValue(values.get(j));
			}
		}
		return board;
	}

	/** Releases the drawing widget built for the chart. */
	void close() {
		if (widget != null) {
			widget.dispose();
			widget = null;
		}
	}

	/**
	 * How the type stacks its series: 1 stacked (areas 1, 4, bars 7, 10, columns 15, 19, lines 38,
	 * 41), 2 percent stacked (2, 5, 8, 11, 16, 20, 39, 42), else 0.
	 */
	static int stackKind(int type) {
		switch (type) {
		case 1: case 4: case 7: case 10: case 15: case 19: case 38: case 41:
			return 1;
		case 2: case 5: case 8: case 11: case 16: case 20: case 39: case 42:
			return 2;
		default:
			return 0;
		}
	}

	/** Whether the type's bars lie horizontally (6 to 11), with the value axis along the bottom. */
	private static boolean isHorizontal(Widget w) {
		int type = data0(w);
		return type >= 6 && type <= 11;
	}

	/** The series' values: the cells its value formula refers to, or the numbers of a literal list. */
	private ArrayList readValues(Series series) {
		ArrayList values = new ArrayList();
		Object value = series.getValueObject();
		if (value instanceof String) {
			String text = ((String) value).trim();
			if (text.startsWith("{") && text.endsWith("}")) {
				text = text.substring(1, text.length() - 1);
			}
			for (String part : StringCodec.split(text, new char[]{',', ';'})) {
				try {
					values.add(Double.valueOf(part.trim()));
				} catch (NumberFormatException e) {
					values.add(null);
				}
			}
			return values;
		}
		if (value instanceof byte[]) {
			ChartFormula formula = new ChartFormula(series.getChart().getChart());
			formula.text = series.getStringValue();
			if (formula.text != null && formula.text.startsWith("=")) {
				formula.text = formula.text.substring(1);
			}
			ArrayList refs = formula.getReferences(false, false, new boolean[]{false}, false);
			for (int i = 0; i < refs.size(); i++) {
				values.add(((ChartFormulaValue) refs.get(i)).value);
			}
		}
		return values;
	}

	/** The series' name: the first value its name formula refers to, else "Series n". */
	private static String seriesName(Series series) {
		if (series.getNameFormula() != null) {
			ArrayList refs = series.getNameFormula().getReferences(true, false, new boolean[]{false}, false);
			if (refs.size() > 0) {
				ChartFormulaValue ref = (ChartFormulaValue) refs.get(0);
				if (ref.label != null && ref.label.length() > 0 || ref.value != null) {
					return ref.label != null && ref.label.length() > 0 ? ref.label : String.valueOf(ref.value);
				}
			}
		}
		return "Series" + (series.indexInChart() + 1);
	}

	@Override
	public void setCanvas(RenderContext canvas) {
		this.graphics = canvas;
	}

	/**
	 * Lays the chart out on the canvas and draws it: the title takes a band at the top, the legend
	 * a column at the right, and the plot area the rest inside the margins; the widget then draws
	 * its background and series marks there.
	 */
	@Override
	public void draw() throws Exception {
		Widget w = getWidget();
		if (w == null || graphics == null) {
			return;
		}
		w.setGraphics(graphics);
		int margin = ValueRanges.margin;
		int width = w.getWidth();
		int height = w.getHeight();
		int top = margin;
		int right = width - margin;
		String title = chart.getTitle() == null || !chart.getTitle().isVisible() ? null : chart.getTitle().resolveText();
		PlotStyle titleFont = null;
		SizeF titleSize = null;
		if (title != null && title.length() > 0) {
			titleFont = ArrayUtil.createFont("Arial", 14.0F, 1);
			titleSize = graphics.loadFont(title, titleFont);
			top += (int) Math.ceil(titleSize.getHeight()) + margin;
		}
		PlotStyle legendFont = ArrayUtil.createFont("Arial", 10.0F, 0);
		ArrayList entries = legendEntries(w);
		float legendWidth = 0.0F;
		float rowHeight = 0.0F;
		if (w.isShowLegend()) {
			for (int i = 0; i < entries.size(); i++) {
				SizeF size = graphics.loadFont((String) entries.get(i), legendFont);
				legendWidth = Math.max(legendWidth, size.getWidth());
				rowHeight = Math.max(rowHeight, size.getHeight());
			}
			if (!entries.isEmpty()) {
				legendWidth += rowHeight + margin * 3;
				right -= (int) Math.ceil(legendWidth);
			}
		}
		// A chart with axes keeps a column at the left for the value labels and a row below for
		// the category labels.
		boolean axes = !isPie(w);
		PlotStyle axisFont = AxisPainter.axisFont();
		float labelWidth = 0.0F;
		float labelHeight = 0.0F;
		ChartAxis valueAxis = w.getValueAxis();
		if (axes) {
			// The ticks, top first, as the axis painter and bubble charts read them.
			valueAxis.tickValues.clear();
			for (double v = valueAxis.getMinimum(); v <= valueAxis.getMaximum() + valueAxis.getMajorUnit() / 2.0D; v += valueAxis.getMajorUnit()) {
				valueAxis.tickValues.add(0, Double.valueOf(v));
				String text = AxisPainter.tickText(v, stackKind(data0(w)) == 2);
				SizeF size = graphics.loadFont(text, axisFont);
				labelWidth = Math.max(labelWidth, size.getWidth());
				labelHeight = Math.max(labelHeight, size.getHeight());
			}
		}
		boolean horizontal = axes && isHorizontal(w);
		if (horizontal) {
			// Horizontal bars: the category texts take the column at the left, the values the row below.
			labelWidth = 0.0F;
			for (Object category : w.getDataSet().getCategories()) {
				labelWidth = Math.max(labelWidth, graphics.loadFont(String.valueOf(category), axisFont).getWidth());
			}
		}
		int left = margin * 2 + (axes ? (int) Math.ceil(labelWidth) + margin : 0);
		int plotWidth = Math.max(1, right - left);
		int plotHeight = Math.max(1, height - top - margin * 2 - (axes ? (int) Math.ceil(labelHeight) + margin : 0));
		if (!axes) {
			// A pie takes its radius from the plot's width (PieChartLayout): its plot is the square
			// centred in the space.
			int side = Math.min(plotWidth, plotHeight);
			left += (plotWidth - side) / 2;
			top += (plotHeight - side) / 2;
			plotWidth = side;
			plotHeight = side;
		}
		w.getPlotArea().bounds = new IntRect(left, top, plotWidth, plotHeight);
		w.getController().setMarginLeft(left);
		w.getController().setOriginY(top);
		w.getController().setWidth(plotWidth);
		w.getController().setHeight(plotHeight);
		w.getController().setTargetWidth(plotWidth);
		w.draw();
		if (axes && w.getDataSet().getCount() > 0) {
			SheetContext first = w.getDataSet().getSeries(0);
			AxisPainter.paintAxisWithRange(graphics, w.getCategoryAxis(), new Rect(left, top, plotWidth, plotHeight), w.getDataSet().getCategories().size(), horizontal, first);
			AxisPainter.paintAxis(graphics, valueAxis, first, horizontal);
		}
		axisFont.dispose();
		if (titleFont != null) {
			ColorFill fill = new ColorFill(ArgbColor.black());
			try {
				graphics.drawLabel(title, titleFont, fill, new Rect((width - titleSize.getWidth()) / 2.0F, margin, titleSize.getWidth(), titleSize.getHeight()));
			} finally {
				fill.dispose();
			}
			titleFont.dispose();
		}
		if (w.isShowLegend() && !entries.isEmpty()) {
			drawLegend(w, entries, legendFont, right + margin, top + (plotHeight - rowHeight * entries.size()) / 2.0F, rowHeight);
		}
		legendFont.dispose();
	}

	/** The type of the chart's first series. */
	private static int data0(Widget w) {
		DataSet data = w.getDataSet();
		return data.getCount() > 0 ? data.getSeries(0).getStateCode() : w.getMode();
	}

	/** Whether the chart's first series is a pie or doughnut (PieChartLayout's 35, 36, 44-49), which have no axes. */
	private static boolean isPie(Widget w) {
		DataSet data = w.getDataSet();
		int type = data.getCount() > 0 ? data.getSeries(0).getStateCode() : -1;
		return type == 35 || type == 36 || type >= 44 && type <= 49;
	}

	/** The legend's texts: the categories of a pie or doughnut (PieChartLayout's 35, 36, 44-49), else the series' names. */
	private static ArrayList legendEntries(Widget w) {
		DataSet data = w.getDataSet();
		if (isPie(w)) {
			ArrayList texts = new ArrayList();
			for (Object category : data.getCategories()) {
				texts.add(String.valueOf(category));
			}
			return texts;
		}
		ArrayList names = new ArrayList();
		for (int i = 0; i < data.getCount(); i++) {
			names.add(data.getSeries(i).getSheetName());
		}
		return names;
	}

	/** One row per entry: a key square in the entry's palette colour and its text. */
	private void drawLegend(Widget w, ArrayList entries, PlotStyle font, float x, float y, float rowHeight) throws Exception {
		ColorFill textFill = new ColorFill(ArgbColor.black());
		try {
			for (int i = 0; i < entries.size(); i++) {
				float rowTop = y + i * rowHeight;
				float side = rowHeight * 0.6F;
				Path key = new Path();
				key.addRect(new Rect(x, rowTop + (rowHeight - side) / 2.0F, side, side));
				ColorFill keyFill = new ColorFill(i < colors.size() ? (ArgbColor) colors.get(i) : w.getPalette(false).colorAt(i));
				try {
					graphics.fillPath(keyFill, key);
				} finally {
					keyFill.dispose();
				}
				String text = (String) entries.get(i);
				SizeF size = graphics.loadFont(text, font);
				graphics.drawLabel(text, font, textFill, new Rect(x + rowHeight, rowTop, size.getWidth(), rowHeight));
			}
		} finally {
			textFill.dispose();
		}
	}
}
