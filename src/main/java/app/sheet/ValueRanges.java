package app.sheet;

/**
 * Spacing of the chart layout, in pixels: the gap kept between the legend and the plot, and the
 * margin kept around the chart area and around fixed labels.
 */
final class ValueRanges {

	// The legend height limit is 90% of the plot height plus two gaps: 400 gives 378.
	static final int gap = 10;

	// Labels grow by the margin on each side: y 100 and height 40 give y 95 and height 50.
	static final int margin = 5;

	private ValueRanges() {
	}

	/*
	 * The value range rules of the chart layout (ChartUtils2).
	 */

	/** Whether values can fall outside the axis: its maximum lies above its minimum. */
	static boolean isRangeApplicable(AxisModel axis) {
		return axis.scaledMax() > axis.scaledMin();
	}

	/**
	 * A value (a date serial) in the axis's base unit (Board.getUnit): 0 whole days, 1 months and
	 * 2 years counted from the serial dates' start (30 December 1899); NaN for a value that is no
	 * number, which no range comparison counts as outside.
	 */
	static double normalize(Object value, int unit) {
		if (!(value instanceof Number)) {
			return Double.NaN;
		}
		double serial = ((Number) value).doubleValue();
		if (unit != 1 && unit != 2) {
			return Math.floor(serial);
		}
		java.time.LocalDate date = java.time.LocalDate.of(1899, 12, 30).plusDays((long) Math.floor(serial));
		return unit == 2 ? date.getYear() : date.getYear() * 12 + date.getMonthValue() - 1;
	}

	/**
	 * Chart types whose error bars only run along the value axis: every type but the scatter types
	 * 60-64 (SheetContext.getType: 60 the plain scatter type).
	 */
	static boolean isSkipped(int chartType) {
		return chartType < 60 || chartType > 64;
	}
}
