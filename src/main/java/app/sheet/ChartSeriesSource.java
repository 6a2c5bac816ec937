package app.sheet;

/**
 * A chart group: the series of a chart that share a chart type and an axis pair (primary, or
 * secondary when secondAxis is set). The chart keeps its groups in ChartGroups.
 */
class ChartSeriesSource {

	private ChartGroups owner;
	private int chartType;
	private boolean secondAxis;

	/** The group's default data-point format, which its series start from; null until set. */
	private ParserContext2 format;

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

	ParserContext2 getFormat() {
		return format;
	}
}
