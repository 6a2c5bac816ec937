/*
 * Builds the outline of a five-sided pointed box inside rect. The point depth is min(w, h) times
 * the first adjust value over 100000, or half of min(w, h) without one; shapes 1 and 2 point right
 * as one polygon, shapes 3 and 4 point left as five joined segments, and any other shape value
 * yields an empty path.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.MathUtil;

class HomePlateShape extends DrawnShape
{
    HomePlateShape(RenderContext canvas, float x, float y, ShapeModel model)
        throws Exception
    {
        super(canvas, x, y, model);
    }

    @Override
    Path createPath(Rect rect)
    {
        float x = rect.left();
        float y = rect.top();
        float w = rect.width();
        float h = rect.height();
        float markerWidth = Math.min(w, h);
        float markerHeight;
        if ((this.element.getAdjustValues() == null) || 
            (this.element.getAdjustValues().items.size() <= 0))
        {
            markerHeight = markerWidth * 0.5F;
        }
        else {
            markerHeight = markerWidth * (NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F);
        }

        FloatPoint[] nodes = null;
        Path path = new Path();

        // For a 200 by 100 rect with no adjust value the depth is 50, so a right-pointing tip sits
        // at (x+200, y+50) with the shoulders at x+150.
        switch (this.element.getShape())
        {
        case 1:
        case 2:
            nodes = new FloatPoint[5];
            nodes[0] = new FloatPoint(x, y);
            nodes[1] = new FloatPoint(w + x - markerHeight, y);
            nodes[2] = new FloatPoint(w + x, h / 2.0F + y);
            nodes[3] = new FloatPoint(w + x - markerHeight, y + h);
            nodes[4] = new FloatPoint(x, y + h);
            path.addPolygon(nodes);
            break;
        case 3:
        case 4:
            nodes = new FloatPoint[5];
            nodes[0] = new FloatPoint(w + x, y);
            nodes[1] = new FloatPoint(markerHeight + x, y);
            nodes[2] = new FloatPoint(x, h / 2.0F + y);
            nodes[3] = new FloatPoint(markerHeight + x, y + h);
            nodes[4] = new FloatPoint(w + x, y + h);

            path.addSegment(nodes[0], nodes[1]);
            path.addSegment(nodes[1], nodes[2]);
            path.addSegment(nodes[2], nodes[3]);
            path.addSegment(nodes[3], nodes[4]);
            path.addSegment(nodes[4], nodes[0]);
        }

        return path;
    }
}
