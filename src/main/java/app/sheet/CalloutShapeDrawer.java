/*
 * Draws a callout-type preset shape from a four-point route in a 21600-unit square. It passes
 * preset 37 to a PresetGeometryRenderer with the shape's own position, size, fill colour, line
 * width, angle and flips. The drawing box starts at the shape's x and y rather than at the origin.
 */
package app.sheet;

import geom2.IntPoint;

import geom2.Rect;

class CalloutShapeDrawer extends ShapeRenderer5 {

    /**
     * Corners and edge midpoints in the 21600 space, so (10800, 0) is halfway along the top edge.
     */
    static IntPoint[] vertices = new IntPoint[]{new IntPoint(0, 0), new IntPoint(10800, 0), new IntPoint(21600, 10800), new IntPoint(21600, 21600)};
    static int[] pathTypes = new int[]{8193, 32768};
    static IntPoint[] emptyPoints = new IntPoint[0];

    CalloutShapeDrawer(RenderContext canvas, float scaleX, float scaleY, ShapeStyle2 shape) {
        super(canvas, scaleX, scaleY, shape);
    }

    @Override
    void drawShape() throws Exception {
        int x = (int) shape.getX();
        int y = (int) shape.getY();
        int w = (int) shape.getWidth();
        int h = (int) shape.getHeight();
        // All four values are truncated by the casts above, for example an x of 10.9 becomes 10.
        Rect shapeRect = new geom2.Bounds(x, y, w, h);
        RouteConfig route= new RouteConfig(vertices, pathTypes, null, null, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, emptyPoints);
        PresetGeometryRenderer painter = new PresetGeometryRenderer(37, x, y, w, h, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), route);
        painter.setScale(shape.getAngle());
        painter.setMirrored(shape.isFlipH());
        painter.setFlipped(shape.isFlipV());
        painter.drawShape(canvas, shape, shapeRect);
    }

}
