package app.sheet;

/**
 * A series' list of data points (PointList): it makes a new point for a value, hands out the
 * point at an index and counts them. SheetContext.getChartList hands it out.
 */
interface ChartItemSource {
    ChartElement createPoint(double value);

    ChartElement getPoint(int n);

    int getCount();
}
