/*
 * drawShape takes at most one adjust value, from the first item in the shape's item list, and uses
 * 1800 when the list is empty. It bundles that value with the static path tables into a
 * RouteConfig and has a PresetGeometryRenderer draw it onto the canvas. It draws geometry only: no
 * text drawing is started from drawShape.
 */
package app.sheet;

import geom2.IntPoint;
import geom2.Rect;
import app.sheet.UnitConverter;

/**
 * Shape drawn from a fixed path in a 21600 by 21600 coordinate space. PresetGeometryRenderer maps that space
 * onto the shape's own bounds.
 */
class LeftBracketShape extends ShapeRenderer5 {

    /**
     * Always a single entry.
     */
    private int[] adjustValues;
    static IntPoint[] pathPoints = new IntPoint[] {new IntPoint(21600, 0), new IntPoint(10800, 0), new IntPoint(0, -2147483645), new IntPoint(0, -2147483647), new IntPoint(0, -2147483646), new IntPoint(0, -2147483644), new IntPoint(10800, 21600), new IntPoint(21600, 21600), new IntPoint(21600, 0), new IntPoint(21600, 0), new IntPoint(10800, 0), new IntPoint(0, -2147483645), new IntPoint(0, -2147483647), new IntPoint(0, -2147483646), new IntPoint(0, -2147483644), new IntPoint(10800, 21600), new IntPoint(21600, 21600)};
    static int[] pathFlags = new int[] {8193, 1, 8193, 1, 24576, 32788, 8193, 1, 8193, 32768};
    static IntPoint[] connectionPoints = new IntPoint[] {new IntPoint(21600, 0), new IntPoint(0, 10800), new IntPoint(21600, 21600)};
    static PathEntry[] adjustHandles = new PathEntry[] {new PathEntry(8193, 327, 1, 2), new PathEntry(8192, 327, 0, 0), new PathEntry(32768, 21600, 0, 327), new PathEntry(8192, 1024, 0, 0), new PathEntry(32768, 21600, 0, 1024)};
    static LineSegment[] pathDefinitions = new LineSegment[] {new LineSegment(new IntPoint(6350, -2147483645), new IntPoint(21600, -2147483644))};


    LeftBracketShape(RenderContext c, float x, float y, ShapeStyle2 ds) {
        super(c, x, y, ds);
        // This is the same default that drawShape uses when the shape carries no adjust values.
        this.adjustValues = new int[] {1800};
    }

    @Override
    void drawShape() throws Exception {
        int x = (int)this.shape.getX();
        int y = (int)this.shape.getY();
        int width = (int)this.shape.getWidth();
        int height = (int)this.shape.getHeight();
        Rect r = new Rect(x, y, width, height);
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        // Only the first item is read, and its height (key) is not checked, so any first item
        // supplies the value. An empty list resets the value to 1800 on every draw.
        if (this.shape.itemList.items.size() > 0) {
            this.adjustValues = new int[] {NumberConverter.toInt(((AdjustValue)this.shape.itemList.items.get(0)).getWidth())};
        } else {
            this.adjustValues = new int[] {1800};
        }
        // The two 21600 arguments set the size of the coordinate space the path is written in.
        RouteConfig path = new RouteConfig(pathPoints, pathFlags, adjustHandles, this.adjustValues, pathDefinitions, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, connectionPoints);
        // The style is applied before the renderer is built, because the constructor reads the
        // state machine's settings.
        if (this.shape.getStateMachine().canMerge()) {
            this.shape.getStateMachine().applyStyle(ArgbColor.white());
        }
        PresetGeometryRenderer sd = new PresetGeometryRenderer(85, x, y, width, height, this.shape.getTimer().getFillColor(), this.shape.getTimer().getLineWidth(), this.shape.getStateMachine().getSettings(), path);
        sd.setScale(this.shape.getAngle());
        sd.drawShape(this.canvas, this.shape, r);
        // Resets the canvas clip to none after drawing.
        this.canvas.setClip(null);
    }
}
