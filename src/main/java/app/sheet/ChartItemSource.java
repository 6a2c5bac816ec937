package app.sheet;

/**
 * A series' list of data points (PointList): it makes a new point for a value and hands out the
 * point at an index.
 */
interface ChartItemSource {
    ChartElement createPoint(double value);

    ChartElement getPoint(int n);
}
