/*
 * Drawn shape whose path is the four corners of its bounds. Its label text is drawn inside a
 * rectangle half the width and half the height of the bounds, centred in them.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;

class RectShape3 extends DrawnShape {
    @Override
    ShapePath createPath(geom2.Rect bounds) {
        FloatPoint[] points = new FloatPoint[4];
        float left = bounds.getLeft();
        float top = bounds.getTop();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        points [0] = new FloatPoint(left, top);
        points [1] = new FloatPoint(left + width, top);
        // Slot 3 takes bottom-right and slot 2 bottom-left, so the array order is top-left,
        // top-right, bottom-left, bottom-right rather than around the edge.
        points [3] = new FloatPoint(left + width, top + height);
        points [2] = new FloatPoint(left, top + height);
        ShapePath path = new ShapePath();
        path.setPoints(points);
        return path;
    }

    @Override
    void drawLabelText(geom2.Rect bounds) throws java.lang.Exception {
        super.drawLabelText(insetRect(bounds));
    }

    RectShape3(RenderContext graphics, float x, float y, ShapeModel node) throws java.lang.Exception {
        super(graphics, x, y, node);
    }

    private geom2.Rect insetRect(geom2.Rect bounds) {
        // Example: bounds at 0,0 sized 100 by 40 give an inset at 25,10 sized 50 by 20, centred in
        // the bounds.
        float left = bounds.getLeft() + bounds.getWidth() / 4.0F;
        float top = bounds.getTop() + bounds.getHeight() / 4.0F;
        float width = bounds.getWidth() / 2.0F;
        float height = bounds.getHeight() / 2.0F;
        return new geom2.Rect(left, top, width, height);
    }
}
