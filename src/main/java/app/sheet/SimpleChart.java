/*
 * Renders preset shape kind 35 through PresetGeometryRenderer using two sizes read from the
 * shape's adjust values by height field 327 and 328, each defaulting to 10800. The renderer gets
 * line style, settings, getAngle through setScale and both flips. It draws into a rectangle of the
 * shape's width and height at (offset, 1), where offset is nonzero only for a negative first size
 * on a shape that is not flipped horizontally.
 */
package app.sheet;
import app.util.ValueConverter;

import java.util.ArrayList;
import java.util.Iterator;

import geom2.IntPoint;
import geom2.Rect;

class SimpleChart extends ShapeRenderer5 {
    SimpleChart(RenderContext canvas, float layer, float dpi, ShapeStyle2 base) {
        super(canvas, layer, dpi, base);
    }

    static IntPoint[] ranges = {
            new IntPoint(0, 0),
            new IntPoint(-2147483648, 0),
            new IntPoint(-2147483648, -2147483647),
            new IntPoint(21600, -2147483647),
            new IntPoint(21600, 21600)
    };

    static int[] flags = {4, 32768};

    static IntPoint[] emptyRanges = new IntPoint[0];
    static PathEntry[] markers = {
            new PathEntry(8192, 327, 0, 0),
            new PathEntry(8192, 328, 0, 0),
    };

    /**
     * Replaced only when adjust values exist, so a shape with an empty list reuses whatever sizes
     * the previous draw left.
     */
    private int[] sizes = new int[]{10800, 10800};

    @Override
    void drawShape() throws Exception {
        int width = (int) this.shape.getWidth();
        int height = (int) this.shape.getHeight();
        int sx = 10800, sy = 10800;
        ArrayList values = this.shape.itemList.items;
        if (values.size() > 0) {
            Iterator it = values.iterator();

            // The do-while always runs once, which the size check permits. A later entry with the
            // same height overwrites an earlier one.
            do {
                AdjustValue adj = (AdjustValue) it.next();
                if (adj.getHeight() == 327) {
                    sx = (int) ((double) ValueConverter.toInt(adj.getWidth()));
                }

                if (adj.getHeight() == 328) {
                    sy = (int) ((double) ValueConverter.toInt(adj.getWidth()));
                }
            } while (it.hasNext());

            this.sizes = new int[]{sx, sy};
        }

        RouteConfig data = new RouteConfig(ranges, flags, markers, sizes, (LineSegment[]) null, 21600, 21600, -2147483648, -2147483648, emptyRanges);
        PresetGeometryRenderer geom = new PresetGeometryRenderer(35, 1, 1, width, height, this.shape.getTimer().getLineColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), data);
        geom.setScale(this.shape.getAngle());
        geom.setMirrored(this.shape.isFlipH());
        geom.setFlipped(this.shape.isFlipV());

        float offset = (float) width;
        // For example, width 200 and sx -5400 give offset -200 * (-5400 / 21600) = 50. Every other
        // case uses 0.
        if (!this.shape.isFlipH() && (double) sx < 0) {
            offset = -offset * ((float) sx / 21600.0F);
        } else {
            offset = 0.0F;
        }

        Rect bounds = new Rect(offset, 1, width, height);
        geom.drawShape(this.canvas, this.shape, bounds);
    }
}
