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
            ChartPoint point = points.getPointAt(i);
            if (point != null && point.getShapeRenderer() != null) {
                LabelStyle label = point.getShapeRenderer();
                label.labelBounds = null;
                label.leaderStart = FloatPoint.empty();
                label.leaderEnd = FloatPoint.empty();
                label.leaderAdjusted = false;
            }
        }
    }

    /** The same for a board's series: each point's label anchor is cleared. */
    static void prepare(ContourGroup points) {
        for (int i = 0; i < points.getCount(); i++) {
            ShapeItem item = points.segmentAt(i);
            if (item != null) {
                item.getShadowHandler().anchor = FloatPoint.origin();
            }
        }
    }

    /**
     * The size of the data label of a board's point (block blockIndex, point pointIndex, its share
     * percent of the whole), its text as PieChartRenderer.formatLabel makes it, at most maxWidth
     * wide and maxHeight high.
     */
    static geom2.SizeF measure(RenderContext ctx, ChartData data, int blockIndex, int pointIndex, double percent, float maxHeight, float maxWidth, int flags) {
        Block block = data.getBlock(blockIndex);
        ShapeState label = block.getChildren().segmentAt(pointIndex).getShadowHandler();
        String text = PieChartRenderer.formatLabel(block, pointIndex, percent);
        geom2.TextExtent extent = TextMeasurer.measure(ctx, text, label.getRotation(), label.getModel().getFont(),
                new geom2.SizeF(maxWidth, maxHeight), 1, 1);
        return new geom2.SizeF(extent.getWidth(), extent.getHeight());
    }

    /** Draws that label centred in rect, in its font, colour and rotation. */
    static void drawLabel(RenderContext ctx, Board board, int blockIndex, int pointIndex, double percent, geom2.Rect rect, int flags) {
        Block block = board.getSpriteList().getBlock(blockIndex);
        ShapeState label = block.getChildren().segmentAt(pointIndex).getShadowHandler();
        String text = PieChartRenderer.formatLabel(block, pointIndex, percent);
        if (!"".equals(text)) {
            TextRenderer.drawText(ctx, rect, text, label.getRotation(), label.getModel().getFont(),
                    label.getModel().getTextColor(), 1, 1, flags, 0);
        }
    }
}
