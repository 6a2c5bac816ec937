package app.sheet;

/**
 * What a LayoutCache lays a cell's text out for: the column it starts at and the sheet metrics
 * its widths come from.
 */
interface LayoutOwner {
	MetricsSource getMetrics();

	int getFirstIndex();
}
