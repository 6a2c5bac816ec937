/*
 * Renders preset shape kind 38 through PresetGeometryRenderer, using static path tables and one
 * size taken from the shape's adjust values. drawShape truncates the shape's bounds to integers
 * and reads the first adjust value. If that value's height field is 327, its width becomes the
 * single size; otherwise the size is 0. The line colour, line width and settings go to the
 * renderer, getAngle goes to setScale, the two flips are set, and the renderer draws into those
 * same bounds.
 */
package app.sheet;
import app.util.ValueConverter;

import java.util.ArrayList;

import geom2.IntPoint;
import geom2.Rect;

class ComplexChart extends ShapeRenderer5 {
    ComplexChart(RenderContext canvas, float layer, float dpi, ShapeStyle2 base) {
        super(canvas, layer, dpi, base);
    }

    static IntPoint[] ranges = {
            new IntPoint(0, 0),
            new IntPoint(-2147483648, 0),
            new IntPoint(-2147483647, 5400),
            new IntPoint(-2147483647, 10800),
            new IntPoint(-2147483647, 16200),
            new IntPoint(-2147483646, 21600),
            new IntPoint(21600, 21600)
    };

    static int[] flags = {8194, 32768};

    static PathEntry[] markers = {new PathEntry(8193, 327, 1, 2),
            new PathEntry(8192, 327, 0, 0),
            new PathEntry(8193, 1027, 1, 2),
            new PathEntry(8192, 327, 21600, 0),};

    static IntPoint[] emptyRanges = new IntPoint[0];
    /**
     * Replaced on every draw, so no size carries over from a previous call.
     */
    private int[] sizes = new int[]{0};

    @Override
    void drawShape() throws Exception {
        int x = (int) this.shape.getX();
        int y = (int) this.shape.getY();
        int width = (int) this.shape.getWidth();
        int height = (int) this.shape.getHeight();
        Rect bounds = new Rect(x, y, width, height);
        int sx = 0;
        ArrayList values = this.shape.itemList.items;
        // Only index 0 is examined. If the first value has another height, sx stays 0 even when a
        // 327 entry follows it.
        if (values.size() > 0) {
            AdjustValue adj = (AdjustValue) values.get(0);
            if (adj.getHeight() == 327) {
                sx = ValueConverter.toInt(adj.getWidth());
            }
        }

        this.sizes = new int[]{sx};
        RouteConfig data = new RouteConfig(ranges, flags, markers, sizes, null, 21600, 21600, -2147483648, -2147483648, emptyRanges);
        PresetGeometryRenderer geom = new PresetGeometryRenderer(38, x, y, width, height, this.shape.getTimer().getLineColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), data);
        geom.setScale(this.shape.getAngle());
        geom.setMirrored(this.shape.isFlipH());
        geom.setFlipped(this.shape.isFlipV());
        geom.drawShape(this.canvas, this.shape, bounds);
    }
}
