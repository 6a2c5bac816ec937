/*
 * Draws a diamond whose corners are the rectangle's edge midpoints, with a horizontal line
 * crossing it at mid-height, and places the label text in the centre half of the rectangle.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;

class InsetLabel extends DrawnShape {
    InsetLabel(RenderContext rc, float x, float y, ShapeModel elem) throws Exception {
        super(rc, x, y, elem);
    }

    /**
     * Keeps the middle half on each axis, so (0, 0, 100, 60) becomes (25, 15, 50, 30).
     */
    private Rect insetRect(Rect r) {
        float x, y;
        x = r.x() + r.width() / 4;
        y = r.y() + r.height() / 4;
        return new Rect(x, y, r.width() / 2, r.height() / 2);
    }

    @Override
    Path createPath(Rect r) {
        float x, y, w, h;
        x = r.x();
        y = r.y();
        w = r.width();
        h = r.height();
        FloatPoint[] points = new FloatPoint[4];
        points[0] = new FloatPoint(x + w / 2, y);
        points[1] = new FloatPoint(x + w, y + h / 2);
        points[2] = new FloatPoint(x + w / 2, y + h);
        points[3] = new FloatPoint(x, y + h / 2);
        Path path = new Path();
        path.addPolygon(points);
        path.addLine(x, y + h / 2, x + w, y + h / 2);
        return path;
    }

    @Override
    void drawLabelText(Rect r) throws Exception {
        r = insetRect(r);
        super.drawLabelText(r);
    }
}
