package app.sheet;

import geom2.Bounds;
import geom2.IntRect;

/**
 * Geometry of a chart's frames as the border painter needs it.
 */
final class ShapeResourceLoader {

    private ShapeResourceLoader() {
    }

    /**
     * The rectangle a chart area's border is stroked on: the area's rectangle, drawn inside it
     * by half the line weight on every side when the border shows (style is the border's line
     * style). A 100 by 50 area with weight 2 gives (1, 1, 98, 48) from its origin.
     */
    static Bounds computeBounds(ChartContext chart, IntRect area, float weight, int style) {
        float inset = chart.getChartArea().getStroke().isVisible() ? weight / 2.0F : 0.0F;
        return new Bounds(area.getX() + inset, area.getY() + inset, area.getWidth() - inset * 2.0F, area.getHeight() - inset * 2.0F);
    }
}
