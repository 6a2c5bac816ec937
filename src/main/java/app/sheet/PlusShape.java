/*
 * Draws a plus sign as one closed path: the bounding rectangle with an avwidth-by-avwidth square
 * removed from each corner. Positions start from originalLeft and originalTop and add only the
 * width and height of r, not r's own position.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;

class PlusShape extends ShapeRenderer5
{
    PlusShape(RenderContext ctx, float x, float y, ShapeStyle2 shape)
    {
        super(ctx, x, y, shape);
    }

    @Override
    Path createPath2(Rect r)
    {
        Path path = new Path();

        float avwidth = 0.0f;

        if (shape.itemList.items.size() > 0)
            avwidth = Math.min(r.getWidth(), r.getHeight()) * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f;
        else
            avwidth = Math.min(r.getWidth(), r.getHeight()) * 0.24f;

        // A zero or negative depth falls back to the plain rectangle r.
        if (avwidth <= 0)
        {
            path.addRect(r);

        } else
        {
            FloatPoint[] pts = new FloatPoint[12];
            // Twelve corners are traced in order around the outline, and the last line joins back
            // to the first.
            pts[0] = new FloatPoint(originalLeft, originalTop + avwidth);
            pts[1] = new FloatPoint(originalLeft + avwidth, originalTop + avwidth);
            pts[2] = new FloatPoint(originalLeft + avwidth, originalTop);
            pts[3] = new FloatPoint(r.getWidth() - avwidth + originalLeft, originalTop);
            pts[4] = new FloatPoint(r.getWidth() - avwidth + originalLeft, originalTop + avwidth);
            pts[5] = new FloatPoint(r.getWidth() + originalLeft, originalTop + avwidth);
            pts[6] = new FloatPoint(r.getWidth() + originalLeft, r.getHeight() - avwidth + originalTop);
            pts[7] = new FloatPoint(r.getWidth() - avwidth + originalLeft, r.getHeight() - avwidth + originalTop);
            pts[8] = new FloatPoint(r.getWidth() - avwidth + originalLeft, r.getHeight() + originalTop);
            pts[9] = new FloatPoint(originalLeft + avwidth, r.getHeight() + originalTop);
            pts[10] = new FloatPoint(originalLeft + avwidth, r.getHeight() - avwidth + originalTop);
            pts[11] = new FloatPoint(originalLeft, r.getHeight() - avwidth + originalTop);
            path.addLine(pts[0], pts[1]);
            path.addLine(pts[1], pts[2]);
            path.addLine(pts[2], pts[3]);
            path.addLine(pts[3], pts[4]);
            path.addLine(pts[4], pts[5]);
            path.addLine(pts[5], pts[6]);
            path.addLine(pts[6], pts[7]);
            path.addLine(pts[7], pts[8]);
            path.addLine(pts[8], pts[9]);
            path.addLine(pts[9], pts[10]);
            path.addLine(pts[10], pts[11]);
            path.addLine(pts[11], pts[0]);
        }

        path.closeFigure();
        return path;


    }
}
