package app.sheet;

/**
 * A chart group: the series of a chart that share a chart type and an axis pair (primary, or
 * secondary when secondAxis is set). The chart keeps its groups in ChartGroups.
 */
class ChartSeriesSource implements ChartEntry {

	private ChartGroups owner;
	private int chartType;
	private boolean secondAxis;

	/** The group's default data-point format, which its series start from; null until set. */
	private ChartItemFormat format;

	private boolean dataTableVisible;
	private boolean visible = true;
	private boolean smooth;
	private boolean autoShade;
	private boolean showMarkers = true;
	private boolean varyColors;
	private short lineWidth = -1;
	private short markerSize = 5;
	private int markerStyle;
	private int styleIndex;
	private double scale = 100.0;
	/** The group's line formats (area, range, outline, series label), made on first use. */
	private Track areaRef;
	private Track rangeRef;
	private Track outlineRef;
	private Track seriesLabelRef;

	ChartSeriesSource(ChartGroups owner) {
		this.owner = owner;
	}

	ChartSeriesSource(ChartGroups owner, int chartType, boolean secondAxis) {
		this.owner = owner;
		this.chartType = chartType;
		this.secondAxis = secondAxis;
	}

	ChartGroups getOwner() {
		return owner;
	}

	int getChartType() {
		return chartType;
	}

	void setChartType(int chartType) {
		this.chartType = chartType;
	}

	boolean isSecondAxis() {
		return secondAxis;
	}

	void setSecondAxis(boolean secondAxis) {
		this.secondAxis = secondAxis;
	}

	/** How many series of the chart belong to this group. */
	int getSeriesCount() {
		int count = 0;
		SeriesList seriesList = owner.getOwner().getSeriesList();
		for (int i = 0; i < seriesList.getCount(); i++) {
			if (seriesList.get(i).getChartGroup() == this) {
				count++;
			}
		}
		return count;
	}

	/** Takes the type and axis of source. */
	void copyFrom(ChartSeriesSource source, CopyContext context) {
		this.chartType = source.chartType;
		this.secondAxis = source.secondAxis;
	}

	ChartItemFormat getFormat() {
		return format;
	}

	/** The place of this group in its chart's list of groups. */
	int getGroupIndex() {
		return owner.items.indexOf(this);
	}

	/** Groups are kept in the order of their chart types. */
	int getSortKey() {
		return chartType;
	}

	/** The indexes, in the chart's series list, of the series that belong to this group. */
	int[] getPointIndexes() {
		SeriesList seriesList = owner.getOwner().getSeriesList();
		int[] indexes = new int[getSeriesCount()];
		int n = 0;
		for (int i = 0; i < seriesList.getCount() && n < indexes.length; i++) {
			if (seriesList.get(i).getChartGroup() == this) {
				indexes[n++] = i;
			}
		}
		return indexes;
	}

	int getOrderCount() {
		return getSeriesCount();
	}

	boolean isDataTableVisible() {
		return dataTableVisible;
	}

	boolean isVisible() {
		return visible;
	}

	boolean isSmooth() {
		return smooth;
	}

	void setSmoothed(boolean smooth) {
		this.smooth = smooth;
	}

	boolean isAutoShade() {
		return autoShade;
	}

	boolean isShowMarkers() {
		return showMarkers;
	}

	boolean isVaryColors() {
		return varyColors;
	}

	/** The line width in twips; -1 means the automatic width. */
	short getLineWidth() {
		return lineWidth;
	}

	void setLineWidth(short lineWidth) {
		this.lineWidth = lineWidth;
	}

	short getMarkerSize() {
		return markerSize;
	}

	void setMarkerSize(short markerSize) {
		this.markerSize = markerSize;
	}

	int getMarkerStyle() {
		return markerStyle;
	}

	int getStyleIndex() {
		return styleIndex;
	}

	double getScale() {
		return scale;
	}

	Track getAreaRef() {
		if (areaRef == null) {
			areaRef = new Track(owner.getOwner(), this);
		}
		return areaRef;
	}

	Track getRangeRef() {
		if (rangeRef == null) {
			rangeRef = new Track(owner.getOwner(), this);
		}
		return rangeRef;
	}

	Track getOutlineRef() {
		if (outlineRef == null) {
			outlineRef = new Track(owner.getOwner(), this);
		}
		return outlineRef;
	}

	Track getSeriesLabelRef() {
		if (seriesLabelRef == null) {
			seriesLabelRef = new Track(owner.getOwner(), this);
		}
		return seriesLabelRef;
	}

	// The four line formats as ChartEntry names them: null while not made, or made on first use.
	@Override
	public Track getFirstTrack() {
		return areaRef;
	}

	@Override
	public Track getSecondTrack() {
		return rangeRef;
	}

	@Override
	public Track getThirdTrack() {
		return outlineRef;
	}

	@Override
	public Track getFourthTrack() {
		return seriesLabelRef;
	}

	@Override
	public Track getOrCreateFirstTrack() {
		return getAreaRef();
	}

	@Override
	public Track getOrCreateSecondTrack() {
		return getRangeRef();
	}

	@Override
	public Track getOrCreateThirdTrack() {
		return getOutlineRef();
	}

	@Override
	public Track getOrCreateFourthTrack() {
		return getSeriesLabelRef();
	}

	/** The group's filled element (fill and outline, ShapeStyle kind 9); null while not made. */
	private Pair shapeRef;

	Pair getShapeRefField() {
		return shapeRef;
	}

	/** The same, made on first use. */
	Pair getShapeRef() {
		if (shapeRef == null) {
			shapeRef = new Pair(owner.getOwner(), this);
		}
		return shapeRef;
	}

	// The bar group's overlap and gap width in percent and its shadow flag, the group's down bars
	// (getShapeRef holds the up bars) and the custom split of a pie-of-pie group (one bit a point).
	int overlap;
	int gapWidth = 150;
	boolean shadow;
	private Pair downRef;
	byte[] customSplit;

	int getIndex() {
		return overlap;
	}

	int getPosition() {
		return gapWidth;
	}

	boolean getFlagValue() {
		return shadow;
	}

	Pair getSecondShapeRef() {
		return downRef;
	}

	byte[] getRawBytes() {
		return customSplit;
	}
}
