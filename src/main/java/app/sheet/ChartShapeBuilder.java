/*
 * Draws a preset shape by handing fixed point, flag and path tables plus three per-shape values to
 * PresetGeometryRenderer. drawShape scans the shape's adjust entries, converts those whose height
 * is 327, 328 or 329 to points and stores them in formulaIndexes. That array goes into a
 * RouteConfig together with the static tables. The renderer then receives the shape's integer
 * bounds, line color and width, settings, angle and the sideways and vertical flip flags before
 * drawing on the canvas.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;
import java.util.ArrayList;
import java.util.Iterator;

class ChartShapeBuilder extends ShapeRenderer5 {
    static IntPoint[] pointTable = new IntPoint[]{
        new IntPoint(0, 0),
        new IntPoint(Integer.MIN_VALUE, 0),
        new IntPoint(-2147483647, -2147483646),
        new IntPoint(-2147483647, -2147483645),
        new IntPoint(-2147483647, -2147483644),
        new IntPoint(-2147483643, -2147483642),
        new IntPoint(-2147483641, -2147483642),
        new IntPoint(-2147483640, -2147483642),
        new IntPoint(-2147483639, -2147483638),
        new IntPoint(-2147483639, -2147483637),
        new IntPoint(-2147483639, -2147483636),
        new IntPoint(-2147483635, 21600),
        new IntPoint(21600, 21600),
    };
    static int[] flagTable = new int[]{8196, 32768};
    static PathEntry[] pathTable = new PathEntry[]{
        new PathEntry(8193, 327, 1, 2),
        new PathEntry(8192, 327, 0, 0),
        new PathEntry(8193, 328, 1, 4),
        new PathEntry(8193, 328, 1, 2),
        new PathEntry(8193, 328, 3, 4),
        new PathEntry(24578, 1031, 327, 0),
        new PathEntry(8192, 328, 0, 0),
        new PathEntry(24578, 327, 329, 0),
        new PathEntry(24578, 1031, 329, 0),
        new PathEntry(8192, 329, 0, 0),
        new PathEntry(24578, 328, 1035, 0),
        new PathEntry(8194, 328, 21600, 0),
        new PathEntry(8194, 1035, 21600, 0),
        new PathEntry(8194, 329, 21600, 0),
    };
    static IntPoint[] emptyPoints = new IntPoint[0];
    /**
     * Starts as zeros and is replaced only when the shape has adjust entries, so a new builder
     * draws a shape with an empty list using zeros.
     */
    private int[] formulaIndexes = new int[]{0, 0, 0};

    ChartShapeBuilder(RenderContext context, float x, float y, ShapeStyle2 shape) {
        super(context, x, y, shape);
    }

    @Override
    void drawShape() throws Exception {
        // The float geometry is cast to int, dropping fractions: a width of 99.7 becomes 99.
        int x = (int)this.shape.getX();
        int y = (int)this.shape.getY();
        int width = (int)this.shape.getWidth();
        int height = (int)this.shape.getHeight();
        Rect rect = new Rect(x, y, width, height);
        ArrayList entries = this.shape.itemList.items;
        if (entries.size() > 0) {
            Iterator iterator = entries.iterator();
            // A slot with no matching entry stays 0; if a height repeats, the last entry wins.
            int formula1 = 0;
            int formula2 = 0;
            int formula3 = 0;

            while (iterator.hasNext()) {
                AdjustValue entry = (AdjustValue)iterator.next();
                if (entry.getHeight() == 327) {
                    formula1 = UnitConverter.toPoints(entry.getWidth());
                }

                if (entry.getHeight() == 328) {
                    formula2 = UnitConverter.toPoints(entry.getWidth());
                }

                if (entry.getHeight() == 329) {
                    formula3 = UnitConverter.toPoints(entry.getWidth());
                }
            }

            this.formulaIndexes = new int[]{formula1, formula2, formula3};
        }

        // The static tables are shared by all instances and passed unchanged; only formulaIndexes
        // differs between shapes.
        RouteConfig pathConfig = new RouteConfig(pointTable, flagTable, pathTable, this.formulaIndexes, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, emptyPoints);
        PresetGeometryRenderer pathRenderer = new PresetGeometryRenderer(40, x, y, width, height, this.shape.getTimer().getLineColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), pathConfig);
        pathRenderer.setScale(this.shape.getAngle());
        pathRenderer.setMirrored(this.shape.isSideways());
        pathRenderer.setFlipped(this.shape.isFlipV());
        pathRenderer.drawShape(this.canvas, this.shape, rect);
    }
}
