/*
 * Draws a seven-sided shield outline and narrows the area inside it. createPath picks one of two
 * point sets by the element's shape value. Codes 1 and 4 put a point at the top centre with a flat
 * base; codes 2 and 3 give a flat top with a point at the bottom. drawWithClip insets the
 * rectangle before passing it on.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Path;

/**
 * Shield shape
 */
class ShieldShape extends DrawnShape
{
    ShieldShape(RenderContext canvas, float width, float height, ShapeModel shape) throws Exception
    {
        super(canvas, width, height, shape);
    }
    
    @Override
    Path createPath(Rect r)
    {
        Path p = new Path();
        // The origin comes from initialLeft and initialTop, while only the width and height are
        // taken from r.
        float xb = initialLeft;
        float yb = initialTop;
        float wb = r.getWidth();
        float hb = r.getHeight();
        final FloatPoint p0;
        final FloatPoint p1;
        final FloatPoint p2;
        final FloatPoint p3;
        final FloatPoint p4;
        final FloatPoint p5;
        final FloatPoint p6;
        FloatPoint hps[] = new FloatPoint[7];
        // For a 100 by 50 box at the origin, code 1 gives (50,0), (90,10), (100,32), (72,50),
        // (28,50), (0,32) and (10,10).
        switch(element.getShape())
        {
            case 1:
            case 4:
                hps[0] = new FloatPoint(xb + .5f * wb, yb + 0);
                hps[1] = new FloatPoint(xb + .9f * wb, yb + .2f * hb);
                hps[2] = new FloatPoint(xb + wb, yb + .64f * hb);
                hps[3] = new FloatPoint(xb + .72f * wb, yb + hb);
                hps[4] = new FloatPoint(xb + .28f * wb, yb + hb);
                hps[5] = new FloatPoint(xb + 0, yb + .64f * hb);
                hps[6] = new FloatPoint(xb + .1f * wb, yb + .2f * hb);
                break;
            case 2:
            case 3:
                hps[0] = new FloatPoint(xb + .28f * wb, yb + 0);
                hps[1] = new FloatPoint(xb + .72f * wb, yb + 0);
                hps[2] = new FloatPoint(xb + wb, yb + .36f * hb);
                hps[3] = new FloatPoint(xb + .9f * wb, yb + .8f * hb);
                hps[4] = new FloatPoint(xb + .5f * wb, yb + hb);
                hps[5] = new FloatPoint(xb + .1f * wb, yb + .8f * hb);
                hps[6] = new FloatPoint(xb + 0, yb + .36f * hb);
                break;
        }
        p0 = hps[0];
        p1 = hps[1];
        p2 = hps[2];
        p3 = hps[3];
        p4 = hps[4];
        p5 = hps[5];
        p6 = hps[6];
        p.addLine(p0, p1);
        p.addLine(p1, p2);
        p.addLine(p2, p3);
        p.addLine(p3, p4);
        p.addLine(p4, p5);
        p.addLine(p5, p6);
        // The last edge joins p6 back to p0 so the outline is closed.
        p.addLine(p6, p0);
        p.endPath();
        return p;
    }
    
    @Override
    Rect drawWithClip(Rect r)
    {
        // Insets 10% of the width on each side and 20% of the height at top and bottom, so a 100
        // by 50 rectangle at (0,0) becomes 80 by 30 at (10,10). r is changed in place, so the
        // caller's rectangle shrinks too.
        float dx = r.getWidth()*.1f;
        float dy = r.getHeight()*.2f;
        r.setLeft(r.getLeft()+dx);
        r.setTop(r.getTop()+dy);
        r.setWidth(r.getWidth()-2*dx);
        r.setHeight(r.getHeight()-2*dy);
        return super.drawWithClip(r);
    }
    
}
