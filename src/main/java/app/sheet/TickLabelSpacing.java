package app.sheet;

/**
 * The step of a chart text's labels: how many of its axis's units one label covers, 1 unless set
 * otherwise (NumberUnitsAxis sets its tick spacing to 1); read back as a count.
 */
class TickLabelSpacing {
	private int count = 1;

	int getCount() {
		return count;
	}

	void setTickSpacing(double spacing) {
		this.count = (int) spacing;
	}
}
