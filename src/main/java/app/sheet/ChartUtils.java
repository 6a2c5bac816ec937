package app.sheet;

import geom2.FloatPoint;

/**
 * Checks the chart drawers make on a point's shape item before they draw it.
 */
class ChartUtils {

    private ChartUtils() {
    }

    /**
     * A hidden item (its visible flag off) is not drawn.
     */
    static boolean isHidden(ShapeItem item) {
        return !item.isVisible();
    }

    /**
     * Readies a series' points for a new pass of their data labels: each label's place and leader
     * line are cleared, so the pass lays them out afresh.
     */
    static void prepare(PointList points) {
        for (int i = 0; i < points.getCount(); i++) {
            ChartElement2 point = points.getPointAt(i);
            if (point != null && point.getShapeRenderer() != null) {
                LabelStyle label = point.getShapeRenderer();
                label.labelBounds = null;
                label.leaderStart = FloatPoint.empty();
                label.leaderEnd = FloatPoint.empty();
                label.leaderAdjusted = false;
            }
        }
    }
}
