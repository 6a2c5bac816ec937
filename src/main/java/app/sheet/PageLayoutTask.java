/*
 * Draws preset geometry 46 through PresetGeometryRenderer and then the shape's text. The static
 * tables describe the outline in a 21600 by 21600 space and are packed with eight layout values
 * into a RouteConfig. drawShape first lets the shape's adjustment items override those values,
 * then renders, draws the text through the base class and clears the canvas clip.
 */
package app.sheet;

import java.util.ArrayList;
import java.util.Iterator;

class PageLayoutTask extends ShapeRenderer5 {
    static geom2.IntPoint[] defaultPoints = {new geom2.IntPoint(0, 0), new geom2.IntPoint(21600, 0), new geom2.IntPoint(21600, 21600), new geom2.IntPoint(0, 21600), new geom2.IntPoint(0, 0), new geom2.IntPoint(Integer.MIN_VALUE, -2147483647), new geom2.IntPoint(-2147483646, -2147483645), new geom2.IntPoint(-2147483644, -2147483643), new geom2.IntPoint(-2147483642, -2147483641), new geom2.IntPoint(-2147483642, 0), new geom2.IntPoint(-2147483642, 21600)};
    static int[] pathTypes = {4, 24576, 32784, 3, 43520, 32768, 1, 43520, 32803};
    static geom2.IntPoint[] gridPoints = {new geom2.IntPoint(10800, 0), new geom2.IntPoint(0, 10800), new geom2.IntPoint(10800, 21600), new geom2.IntPoint(21600, 10800), new geom2.IntPoint(Integer.MIN_VALUE, -2147483647)};
    /**
     * Eight entries keyed 327 to 334, the same keys drawShape accepts for overrides.
     */
    static PathEntry[] defaultStyles = {new PathEntry(8192, 327, 0, 0), new PathEntry(8192, 328, 0, 0), new PathEntry(8192, 329, 0, 0), new PathEntry(8192, 330, 0, 0), new PathEntry(8192, 331, 0, 0), new PathEntry(8192, 332, 0, 0), new PathEntry(8192, 333, 0, 0), new PathEntry(8192, 334, 0, 0)};
    static LineSegment[] clipBounds = {new LineSegment(0, 0, 21600, 21600)};
    /**
     * Defaults for the eight layout values, in the same order as the locals in drawShape.
     */
    private int[] layoutValues = {23400, 24400, 25200, 21600, 25200, 4050, 23400, 4050};

    PageLayoutTask(RenderContext canvas, float originalLeft, float originalTop, ShapeStyle2 shape) {
        super(canvas, originalLeft, originalTop, shape);
    }

    @Override
    void drawShape() throws Exception {
        int x = (int) shape.getX();
        int y = (int) shape.getY();
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();
        geom2.Rect bounds = new geom2.Rect(x, y, width, height);
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        ArrayList items = this.shape.itemList.items;
        if (items.size() > 0) {
            int cnt1 = 23400;
            int cnt2 = 24400;
            int cnt3 = 25200;
            int adj1 = 21600;
            int adj2 = 25200;
            int crop1 = 4050;
            int adj3 = 23400;
            int crop2 = 4050;
            // Adjustment values 327..334 override the defaults in order
            for (Iterator iterator = items.iterator(); iterator.hasNext(); ) {
                AdjustValue d = (AdjustValue) iterator.next();
                // Each item's height is the key and its width is the value. A key outside 327..334
                // is ignored, and a later item with the same key wins.
                if (d.getHeight() == 0x147) cnt1 = MathUtil.toInt(d.getWidth());
                if (d.getHeight() == 0x148) cnt2 = MathUtil.toInt(d.getWidth());
                if (d.getHeight() == 0x149) cnt3 = MathUtil.toInt(d.getWidth());
                if (d.getHeight() == 0x14a) adj1 = MathUtil.toInt(d.getWidth());
                if (d.getHeight() == 0x14b) adj2 = MathUtil.toInt(d.getWidth());
                if (d.getHeight() == 0x14c) crop1 = MathUtil.toInt(d.getWidth());
                if (d.getHeight() == 0x14d) adj3 = MathUtil.toInt(d.getWidth());
                if (d.getHeight() == 0x14e) crop2 = MathUtil.toInt(d.getWidth());
            }
            // The array replaces the field, so the overrides stay on this instance; when the list
            // is empty the field is used as it stands.
            layoutValues = new int[]{cnt1, cnt2, cnt3, adj1, adj2, crop1, adj3, crop2};
        }
        RouteConfig routeConfig = new RouteConfig(defaultPoints, pathTypes, defaultStyles, layoutValues, clipBounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, gridPoints);
        // The fill falls back to white before the settings are read for the renderer.
        if (shape.getStateMachine().isEmpty())
            shape.getStateMachine().setColor(ArgbColor.white());
        PresetGeometryRenderer shapeRenderer = new PresetGeometryRenderer(46, x, y, width,
                height, shape.getTimer().getFillColor(),
                shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), routeConfig);
        shapeRenderer.setScale(this.shape.getAngle());
        shapeRenderer.drawShape(this.canvas, this.shape, bounds);
        // Text is drawn after the geometry, so it lands on top of it.
        super.drawContent();
        // Clears the clip on the shared canvas before returning.
        this.canvas.setClip(null);
    }
}
