/*
 * Draws an arrow-type preset shape. It describes a three-point route in a 21600-unit square and
 * hands it to a PresetGeometryRenderer, together with the shape's fill colour, line width, angle
 * and flip flags. The renderer paints it into the canvas inside a box anchored at the origin with
 * the shape's size.
 */
package app.sheet;

import geom2.IntPoint;

import geom2.Rect;

import java.util.ArrayList;

class ArrowShapeDrawer extends ShapeRenderer5 {

    /**
     * Points use a 21600 by 21600 space, so (21600, 0) is the top-right corner whatever the
     * shape's real size.
     */
    static IntPoint[] vertices = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600)};
    static int[] pathTypes = new int[]{2, 32768};
    static IntPoint[] emptyPoints = new IntPoint[0];

    ArrowShapeDrawer(RenderContext canvas, float scaleX, float scaleY, ShapeStyle2 shape) {
        super(canvas, scaleX, scaleY, shape);
    }

    @Override
    void drawShape() throws Exception {
        int w = (int) (shape.getWidth());
        int h = (int) (shape.getHeight());
        // Width and height are truncated to whole units by the casts above, for example 10.9
        // becomes 10.
        Rect shapeRect = new geom2.Bounds(0f, 0f, w, h);
        ArrayList pathCmds = shape.geometry.commands;
        RouteConfig route= new RouteConfig(vertices, pathTypes, null, null, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, emptyPoints);
        PresetGeometryRenderer painter = new PresetGeometryRenderer(33, 0, 0, w, h, shape.getTimer().getFillColor(), shape.getTimer().getLineWidth(), shape.getStateMachine().getSettings(), route);
        painter.setScale(shape.getAngle());
        painter.setMirrored(shape.isFlipH());
        painter.setFlipped(shape.isFlipV());
        painter.drawShape(canvas, shape, shapeRect);
    }    
    
}
