/*
 * Builds up, over repeated analyze calls, flags that summarise a set of chart series, recorded
 * separately for the primary axis and the secondary axis. The flags cover whether there is any
 * data at all, bar series, percent-stacked grouping, label-capable types, and doughnut or surface
 * series. analyze only ever sets flags to true, so the result depends on every series passed in
 * since construction. Series of group or radar type are ignored.
 */
package app.sheet;

class ChartTypeFlags {
	boolean hasPositive;
	boolean hasNegative;
	boolean hasBar;
	boolean hasNegativeBar;
	boolean hasPositiveSeries;
	boolean hasNegativeSeries;
	boolean hasPercentPositive;
	boolean hasPercentNegative;
	boolean hasData;
	boolean hasStacked;

	ChartTypeFlags() {
		this.hasPositive = this.hasNegative = this.hasBar = this.hasNegativeBar = this.hasPositiveSeries = this.hasNegativeSeries = this.hasPercentPositive = this.hasPercentNegative = this.hasData = this.hasStacked = false;
	}

	void analyze(ChartSeriesSource entry) {
		int type = entry.getChartType();
		if(!ChartList.isSeriesGroupType(type) && !ChartList.isRadarType(type)) {
			this.hasData = true;
			// Here "positive" means the series is on the primary axis, not on the second axis.
			boolean positive = !entry.isSecondAxis();
			String grouping = null;
			if(!ChartList.isMultiAxisType(type) && !ChartList.isBarChartType(type)) {
				if(ChartList.isPieType(type)) {
					grouping = BorderStyleNames.nameOf(entry.getChartType());
				} else if((ChartList.isDoughnutType(type) || ChartList.isSurfaceType(type)) && (!this.hasPositive || !positive) && (!this.hasNegative || positive)) {
					// This branch is reached only if no earlier series was recorded on the same
					// axis, because hasPositive and hasNegative are set at the end of each call.
					if(positive) {
						this.hasPositiveSeries = true;
					} else {
						this.hasNegativeSeries = true;
					}
				}
			} else {
				// Single-element arrays serve as out-parameters that splitNames fills.
				String[] chartNames = new String[]{null};
				String[] groupingNames = new String[]{null};
				BorderStyleNames.splitNames(entry.getChartType(), chartNames, groupingNames);
				String chartName = chartNames[0];
				grouping = groupingNames[0];
				if("bar".equals(chartName)) {
					if(positive) {
						this.hasBar = true;
					} else {
						this.hasNegativeBar = true;
					}
				}
			}

			// Grouping stays null for doughnut and surface series, so those never count as
			// percent-stacked.
			if("percentStacked".equals(grouping)) {
				if(positive) {
					this.hasPercentPositive = true;
				} else {
					this.hasPercentNegative = true;
				}
			}

			if(positive) {
				this.hasPositive = true;
			} else {
				this.hasNegative = true;
			}

			if(ChartList.isLabelCapable(type)) {
				this.hasStacked = true;
			}
		}

	}
}
