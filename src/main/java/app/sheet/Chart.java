package app.sheet;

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

	/** The chart type code read from the file, e.g. 14 for clustered columns. */
	int getChartSubtype() {
		return chartSubtype;
	}

	void setChartSubtype(int chartSubtype) {
		this.chartSubtype = chartSubtype;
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

	/** The plot area's frame with its manual layout (ShapeAttributes2); made on first use. */
	private TextFrame plotFrame;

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
}
