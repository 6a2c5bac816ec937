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
}
