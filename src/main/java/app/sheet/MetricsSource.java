package app.sheet;

/**
 * The sheet a LayoutCache measures in, and the count of the entries in a range of its columns.
 */
interface MetricsSource {
	Worksheet getContext();

	int countRange(int from, int to);
}
