/*
 * Builds a four-corner trapezoid outline inside the given rectangle. One horizontal edge spans the
 * full width; the opposite edge is pulled in from both sides by an inset that comes from the
 * shape's first adjust value, and the shape's variant picks which edge is the narrow one.
 */
package app.sheet;

import app.sheet.UnitConverter;
import app.sheet.ShapePath;
import geom2.FloatPoint;
import geom2.Rect;

class ArrowHeadLayout extends ShapeRenderer5 {
    ArrowHeadLayout(RenderContext canvas, float left, float top, ShapeStyle2 shape) {
        super(canvas,left, top, shape);
    }
    @Override
    ShapePath createPath2(Rect rect) {
        float left = rect.getLeft();
        float top = rect.getTop();
        float width = rect.getWidth();
        float height = rect.getHeight();
        FloatPoint[] points = new FloatPoint[4];
        float arrowStart;
        int m = this.shape.itemList.items.size();
        if(m > 0) {
            // Adjust values use a 21600 scale, so 5400 gives 0.25. With no item the fraction
            // defaults to about 0.255.
            arrowStart = NumberConverter.toFloat(Integer.valueOf(((AdjustValue) this.shape.itemList.items.get(0)).getWidth())) / 21600.0F;
        } else {
            arrowStart = 0.2549537F;
        }

        // The fraction becomes an inset in rect units. For example, width 100 with 5400 gives 25,
        // so the narrow edge runs from left+25 to left+75.
        arrowStart *= rect.getWidth();
        switch(this.shape.variant) {
            // Variants 1 and 4 keep the top edge full and narrow the bottom edge; variants 2 and 3
            // do the reverse.
            case 1:
            case 4:
                points[0] = new FloatPoint(left, top);
                points[1] = new FloatPoint(width + left, top);
                points[2] = new FloatPoint(width + left - arrowStart, top + height);
                points[3] = new FloatPoint(left + arrowStart, top + height);
                break;
            case 2:
            case 3:
                points[0] = new FloatPoint(left + arrowStart, top);
                points[1] = new FloatPoint(width + left - arrowStart, top);
                points[2] = new FloatPoint(width + left, top + height);
                points[3] = new FloatPoint(left, top + height);
        }

        ShapePath result = new ShapePath();
        result.setPoints(points);
        return result;
    }
}
