package app.sheet;

import docx.render.FillResult;

/**
 * A chart of a sheet as the workbook holds it: its type, its series and the chart groups that
 * share axes. The drawing side (Widget) is built from it.
 */
class Chart {

	private Sheet sheet;
	private int chartSubtype;
	private SeriesList seriesList;
	ChartGroups chartGroups;
	/** The kind-5 shape that places this chart among the sheet's drawings; made on first use. */
	private SharedFormula chartShape;
	/** The redraw state of the shape that holds the chart, handed over before the chart is drawn. */
	boolean hasPendingRefresh;
	boolean hasPendingRedraw;
	/** Set once the chart's shape has its own picture data, which is drawn instead of the chart. */
	private boolean suppressRender;

	Chart(Sheet sheet) {
		this.sheet = sheet;
		this.seriesList = new SeriesList(this);
		this.chartGroups = new ChartGroups(this);
	}

	Chart(Sheet sheet, int chartType) {
		this(sheet);
		this.chartSubtype = chartType;
	}

	Sheet getSheet() {
		return sheet;
	}

	Workbook3 getWorkbook() {
		return sheet.getWorkbook();
	}

	SeriesList getSeriesList() {
		return seriesList;
	}

	/** The chart's own text properties (TextRunStyle inherits them); null when the chart gives none. */
	BoxStyle textStyle;

	/** Whether the chart's data comes from cell references: it holds series. */
	boolean hasDataReference() {
		return seriesList != null && seriesList.getCount() > 0;
	}

	/** The chart type code read from the file, e.g. 14 for clustered columns. */
	int getChartSubtype() {
		return chartSubtype;
	}

	void setChartSubtype(int chartSubtype) {
		this.chartSubtype = chartSubtype;
	}

	/*
	 * The 3-D view the chart's 3-D record (Chart3DRecord) is written from, at the values a chart
	 * without a view of its own has: rotation 20, elevation 15, perspective 15, height and depth
	 * 100 %, gap depth 150 %, right-angle axes.
	 */
	private int rotationAngle = 20;
	private int elevation = 15;
	private int perspective = 15;
	private int heightPercent = 100;
	private int depthPercent = 100;
	private int gapDepth = 150;
	private boolean autoScaling;
	private boolean rightAngleAxes = true;
	private boolean seriesLinesShown;

	int getRotationAngle() {
		return rotationAngle;
	}

	int getElevation() {
		return elevation;
	}

	int getPerspective() {
		return perspective;
	}

	int getHeightPercent() {
		return heightPercent;
	}

	/** The depth of the 3-D plot in percent of its width. */
	int getScale() {
		return depthPercent;
	}

	/** The gap between the series of a 3-D chart in percent. */
	int getGapWidth() {
		return gapDepth;
	}

	boolean isAutoScaling() {
		return autoScaling;
	}

	boolean isRightAngleAxes() {
		return rightAngleAxes;
	}

	boolean isSeriesLinesShown() {
		return seriesLinesShown;
	}

	/**
	 * The chart's own shape in the sheet's drawing list: it carries the anchor, size and scale the
	 * chart is laid out with and is what the drawing list registers for the chart.
	 */
	SharedFormula getReferenceResolver() {
		if (chartShape == null) {
			chartShape = new SharedFormula(sheet.getShapes(), this);
		}
		return chartShape;
	}

	/** The same shape as getReferenceResolver, read by shapes placed inside the chart. */
	SharedFormula getChartShape() {
		return getReferenceResolver();
	}

	void setSuppressRender(boolean suppressRender) {
		this.suppressRender = suppressRender;
	}

	/** The frame of the whole chart (Brush kind 0); made on first use with the automatic border. */
	private Brush chartArea;

	Brush getChartArea() {
		if (chartArea == null) {
			chartArea = new Brush(null, this, 0);
		}
		return chartArea;
	}

	/**
	 * The font basis a chart text linked to a workbook font uses: the basis carried by the font
	 * at that index in the workbook's font list; null when the font has none.
	 */
	ColumnAnchor findGroupById(int fontIndex) {
		ColorInfo font = getWorkbook().getFormulaStack().findByIndex(fontIndex);
		return font == null ? null : font.anchor;
	}

	/** The theme the chart's colours and fonts resolve against: the workbook's. */
	PaletteSource getEffectiveLayout() {
		return getWorkbook().getOwner().getViewState();
	}

	/** The shapes drawn inside the chart (text boxes, pictures, embedded charts). */
	private ElementList shapes;

	/** The chart's shapes; null while it has none. */
	ElementList getSourceData() {
		return shapes;
	}

	/** The chart's shapes, made on first use like a sheet's (Sheet.getShapes). */
	ElementList getOrCreateSourceData() {
		if (shapes == null) {
			shapes = new ElementList(getWorkbook(), sheet, null, this, 0);
		}
		return shapes;
	}

	/** Whether one of the chart's shapes uses the picture at that order. */
	boolean isIndexReferenced(int savedOrder) {
		return shapes != null && shapes.containsReference(savedOrder);
	}

	/** Moves the chart's shapes' picture references after a removed picture down by one. */
	void shiftIndices(int savedOrder) {
		if (shapes != null) {
			shapes.shiftOrderAfter(savedOrder);
		}
	}

	/** The plot area's frame with its manual layout (ManualLayout); made on first use. */
	private TextFrame plotFrame;

	/** The plot area's size in 4000ths of the chart: its frame. */
	TextFrame getPlotSize() {
		return getDataLabelSettings();
	}

	TextFrame getDataLabelSettings() {
		if (plotFrame == null) {
			plotFrame = new TextFrame(this);
		}
		return plotFrame;
	}

	/** The chart's option bits as the file stores them (8 and 16: the plot area is laid out by hand). */
	private byte flags;

	byte getFlags() {
		return flags;
	}

	void setFlags(byte flags) {
		this.flags = flags;
	}

	/** The line width the chart's series lines take (chart types 45 and 48 keep it on the chart). */
	private short seriesLineWidth;

	void setSeriesLineWidth(short seriesLineWidth) {
		this.seriesLineWidth = seriesLineWidth;
	}

	short getSeriesLineWidth() {
		return seriesLineWidth;
	}

	/** The chart's own theme; null when the chart uses the workbook's. */
	Theme theme;

	Theme getTheme() {
		return this.theme;
	}

	/** The chart's four axes (Painter), each made on first use. */
	private Painter categoryAxis;
	private Painter valueAxis;
	private Painter secondaryCategoryAxis;
	private Painter secondaryValueAxis;

	Painter getCategoryAxis() {
		if (categoryAxis == null) {
			categoryAxis = new Painter(this);
		}
		return categoryAxis;
	}

	Painter getValueAxis() {
		if (valueAxis == null) {
			valueAxis = new Painter(this);
		}
		return valueAxis;
	}

	Painter getSecondaryCategoryAxis() {
		if (secondaryCategoryAxis == null) {
			secondaryCategoryAxis = new Painter(this);
		}
		return secondaryCategoryAxis;
	}

	Painter getSecondaryValueAxis() {
		if (secondaryValueAxis == null) {
			secondaryValueAxis = new Painter(this);
		}
		return secondaryValueAxis;
	}

	/** The series (depth) axis of a 3-D chart; null until it is made. */
	private Painter thirdAxis;

	Painter getThirdAxis() {
		if (thirdAxis == null) {
			thirdAxis = new Painter(this);
		}
		return thirdAxis;
	}

	Painter peekThirdAxis() {
		return thirdAxis;
	}

	/** Where the axis sits among the four (Painter.getPlacement), making none of them. */
	int getAxisPlacement(Painter axis) {
		return axis == categoryAxis ? 0 : axis == secondaryCategoryAxis ? 1 : axis == secondaryValueAxis ? 2 : 3;
	}

	/** The chart title; null while the chart has none. */
	private TextStyle title;

	TextStyle getTitle() {
		return title;
	}

	TextStyle getOrCreateTitle() {
		if (title == null) {
			title = new TextStyle(this, this);
		}
		return title;
	}

	/**
	 * The legend (ShapeView: its position mode, margins and entries); its writers name it the
	 * plot area. Made on first use.
	 */
	private ShapeView legend;

	ShapeView getPlotArea() {
		if (legend == null) {
			legend = new ShapeView(this);
		}
		return legend;
	}

	ShapeView peekPlotArea() {
		return legend;
	}

	/** Whether the .xls chart writer writes the legend block: only when the chart has a legend. */
	boolean isIncludeSubItems() {
		return legend != null;
	}

	/** The floor and the walls as made so far; null while a chart has none. */
	JShape peekFloorFormat() {
		return floor;
	}

	JShape peekWallFormat() {
		return walls;
	}

	/** The chart's size in points as its chart record gives it; 0 takes its shape's size. */
	double padding;
	double margin;

	double getPadding() {
		return padding;
	}

	double getMargin() {
		return margin;
	}

	/** The chart's default text font; made on first use. */
	private ChartTextDefaults chartOptions;

	ChartTextDefaults getChartOptions() {
		if (chartOptions == null) {
			chartOptions = new ChartTextDefaults(this);
		}
		return chartOptions;
	}

	/** The text parts of the chart's style; read under two names (getTextHelper, getStyles). */
	private final ChartStyleParts styleParts = new ChartStyleParts();

	ChartStyleParts getTextHelper() {
		return styleParts;
	}

	ChartStyleParts getStyles() {
		return styleParts;
	}

	/** Series names are checked as formulas for a chart that sits on a sheet. */
	boolean validatesSeriesNames() {
		return sheet != null;
	}

	/*
	 * Drawing (ChartConverter builds the drawing widget and draws it with title and legend).
	 */

	/** Draws the chart into dst as a picture in the options' image format. */
	void draw(ReadSource dst, ImagePrintOptions opts) throws Exception {
		ChartConverter converter = new ChartConverter(this);
		Widget widget = converter.getWidget();
		RenderLimits limits = opts != null && opts.getBaseOptions() instanceof RenderLimits
				? (RenderLimits) opts.getBaseOptions() : RenderLimits.createDefault();
		RenderContext graphics = GraphicsFactory.create(GraphicsFactory.graphicsType, widget.getWidth(), widget.getHeight(),
				limits, opts, dst, converter, new FontFallbackMapper());
		graphics.flush();
	}

	/** The same drawing, as the shape exporter calls it. */
	void writeToStream(ReadSource archive, ImagePrintOptions result) throws Exception {
		draw(archive, result);
	}

	/** The chart drawn as drawing operations (a shape's fill result), at the chart's size. */
	FillResult measure() throws Exception {
		ChartConverter converter = new ChartConverter(this);
		Widget widget = converter.getWidget();
		return ((DefaultFlattener) GraphicsFactory.create(GraphicsFactory.graphicsType, widget.getWidth(), widget.getHeight(),
				RenderLimits.createDefault(), null, null, converter, new FontFallbackMapper())).getResult();
	}

	FillResult getRenderResult() throws Exception {
		return measure();
	}

	/** Writes the chart as an image in the options' format (PNG by default) to the stream. */
	void writeWithOptions(ByteBufferStream stream, ImageOptions options) throws Exception {
		ImagePrintOptions opts = new ImagePrintOptions();
		if (options instanceof ImageFormat) {
			opts.setFormat((ImageFormat) options);
		}
		draw(stream, opts);
	}

	/**
	 * Reads the values of the series' formulas again from their cells, so the values the chart
	 * keeps (and a saved file carries) are current.
	 */
	void update() {
		for (int i = 0; i < seriesList.getCount(); i++) {
			Series series = seriesList.get(i);
			ChartFormula[] formulas = {series.getNameFormula(), series.getCategoryFormula(), series.getXValuesFormula()};
			for (ChartFormula formula : formulas) {
				if (formula != null && formula.text != null) {
					formula.values = null;
					formula.values = formula.getReferences(false, false, new boolean[]{false}, false);
					formula.cache = null;
				}
			}
		}
	}

	/*
	 * Fonts, formulas and copies of the chart.
	 */

	/**
	 * Registers the fonts of the chart's texts in the workbook's font list, each taking its index
	 * there (a write refers to fonts by index): the title's, each series' data labels' and the
	 * texts of the chart's own shapes.
	 */
	void attach(WorkbookFontList fonts) {
		if (title != null && title.shape != null) {
			fonts.insertItem(title.shape);
		}
		for (int i = 0; i < seriesList.getCount(); i++) {
			TextStyle labels = seriesList.get(i).getDataLabelSettings();
			if (labels != null && labels.shape != null) {
				fonts.insertItem(labels.shape);
			}
		}
		if (shapes != null) {
			shapes.linkFonts();
		}
	}

	/** The same registration for the chart of a chart sheet. */
	void applyFonts(WorkbookFontList fonts) {
		attach(fonts);
	}

	/**
	 * Compiles the series' formula texts again once every sheet of the workbook is known, so
	 * references to sheets read after the chart resolve.
	 */
	void resolveReferences() {
		ParseContext context = sheet.getFormulaContext();
		for (int i = 0; i < seriesList.getCount(); i++) {
			Series series = seriesList.get(i);
			ChartFormula[] formulas = {series.getNameFormula(), series.getCategoryFormula(), series.getXValuesFormula()};
			for (ChartFormula formula : formulas) {
				if (formula != null && formula.text != null) {
					formula.data = context.compile(formula.text);
				}
			}
		}
	}

	/**
	 * Hands the token bytes of the series' formulas to the sink, in the order the chart records
	 * write them (values, name, categories, x values), as bytes that start with their own length
	 * (-1); bytes the sink rewrites replace the formula's; then the chart's own shapes. Stops as
	 * soon as the sink is done.
	 */
	void writeTo(ByteSink sink) {
		for (int i = 0; i < seriesList.getCount(); i++) {
			Series series = seriesList.get(i);
			Object value = series.getValueObject();
			if (value instanceof byte[]) {
				byte[] bytes = (byte[]) value;
				if (sink.write(series, bytes, 0, -1)) {
					series.setValueObject(sink.getBytes());
				}
				if (sink.isDone()) {
					return;
				}
			}
			ChartFormula[] formulas = {series.getNameFormula(), series.getCategoryFormula(), series.getXValuesFormula()};
			for (ChartFormula formula : formulas) {
				if (formula != null && formula.data != null) {
					if (sink.write(series, formula.data, 0, -1)) {
						formula.data = sink.getBytes();
					}
					if (sink.isDone()) {
						return;
					}
				}
			}
		}
		if (shapes != null) {
			shapes.applyEffects(sink);
		}
	}

	/**
	 * Takes the source chart's type, options, chart groups, series (their formulas rewritten by
	 * the copy context), title and axes.
	 */
	void copyFrom(Chart source, CopyContext context) {
		this.chartSubtype = source.chartSubtype;
		this.flags = source.flags;
		this.seriesLineWidth = source.seriesLineWidth;
		this.theme = source.theme;
		for (int i = 0; i < source.chartGroups.getCount(); i++) {
			chartGroups.getByIndex(i).copyFrom(source.chartGroups.getSeriesAt(i), context);
		}
		for (int i = 0; i < source.seriesList.getCount(); i++) {
			Series series = new Series(getWorkbook(), seriesList, i);
			series.copyFrom(source.seriesList.get(i), context);
			seriesList.addSeries(series);
		}
		if (source.title != null) {
			getOrCreateTitle().copyFrom(source.title, context);
		}
		if (source.categoryAxis != null) {
			getCategoryAxis().copyFrom(source.categoryAxis, context);
		}
		if (source.valueAxis != null) {
			getValueAxis().copyFrom(source.valueAxis, context);
		}
		if (source.secondaryCategoryAxis != null) {
			getSecondaryCategoryAxis().copyFrom(source.secondaryCategoryAxis, context);
		}
		if (source.secondaryValueAxis != null) {
			getSecondaryValueAxis().copyFrom(source.secondaryValueAxis, context);
		}
	}

	/** Whether the chart sits on a worksheet rather than filling a chart sheet (sheet type 2). */
	boolean isEmbedded() {
		return sheet.getSheetType() != 2;
	}

	/** The sheet properties record written with the series, until the axis block rewrites it. */
	private ChartSheetPropertiesRecord layoutInfo;

	ChartSheetPropertiesRecord getLayoutInfo() {
		return layoutInfo;
	}

	void setLayoutInfo(ChartSheetPropertiesRecord layoutInfo) {
		this.layoutInfo = layoutInfo;
	}

	/** The chart area's fill and line as the layout leaves them (ChartLayoutPass); made on first use. */
	private ShapeBase2 areaFormat;

	ShapeBase2 getAreaFormat() {
		if (areaFormat == null) {
			areaFormat = new ShapeBase2(this);
		}
		return areaFormat;
	}

	/** The walls and the floor of a 3-D chart; made on first use. */
	private JShape walls;
	private JShape floor;

	JShape getSharedFormatIfSupported() {
		if (walls == null) {
			walls = new JShape(this);
		}
		return walls;
	}

	JShape getFloorFormat() {
		if (floor == null) {
			floor = new JShape(this);
		}
		return floor;
	}

	/**
	 * Which layout ChartLayoutPass.process lays the chart out with: 1 the Board, 2 the drawing
	 * widget, 0 the Board when the workbook's chart group does not wrap. The readers set none, so
	 * the drawing widget, which draws the chart, lays it out.
	 */
	int labelPosition = 2;

	int getLabelPosition() {
		return labelPosition;
	}
}
