package app.sheet;

import geom2.Rect;

/**
 * Paints what lies under a chart's series: the chart area, then the plot area inside it, each as
 * its fill over its frame and then its border.
 */
final class BackgroundRenderer {

    private BackgroundRenderer() {
    }

    static void render(RenderContext context, Widget chart) throws Exception {
        renderFrame(context, chart.getChartArea());
        renderFrame(context, chart.getPlotArea());
    }

    private static void renderFrame(RenderContext context, Brush frame) throws Exception {
        Rect bounds = new Rect(frame.getLeft(), frame.getTop(), frame.getWidth(), frame.getHeight());
        PageImages.renderTo(context, bounds, frame.getFill());
        StrokeRenderer.drawStrokedBounds(context, bounds, frame.getBorder());
    }
}
