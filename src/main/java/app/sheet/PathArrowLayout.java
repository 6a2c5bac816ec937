/*
 * Outlines a four-pointed star inside the rectangle. The four outer tips sit at the middle of each
 * edge, and the four inner corners lie on a smaller ellipse at 45° between them. The inner
 * ellipse's size comes from the shape's first adjust value, read as a fraction of 100000, with a
 * default of 13542.
 */
package app.sheet;

import app.sheet.UnitConverter;
import app.sheet.ShapePath;
import geom2.FloatPoint;
import geom2.Rect;

class PathArrowLayout extends DrawnShape {

    PathArrowLayout(RenderContext renderContext, float left, float top, ShapeModel cadElement) throws Exception {
        super(renderContext, left, top, cadElement);
    }

    @Override
    ShapePath createPath(Rect rect) {
        float left = rect.getLeft();
        float top = rect.getTop();
        float width = rect.getWidth();
        float height = rect.getHeight();
        float ratio = 13542.0F;
        float val2;
        // Every branch sets val2 to the height: min(width, height) when the shape is wider than
        // tall, max otherwise.
        if(this.element.getAdjustValues() != null) {
            if(this.element.getAdjustValues().items.size() > 0) {
                if(width > height) {
                    val2 = Math.min(width, height);
                } else {
                    val2 = Math.max(width, height);
                }
                Object adj = this.element.getAdjustValues().items.get(0);
                ratio = NumberConverter.toFloat(adj);
            } else if(width > height) {
                val2 = Math.min(width, height);
            } else {
                val2 = Math.max(width, height);
            }
        } else if(width > height) {
            val2 = Math.min(width, height);
        } else {
            val2 = Math.max(width, height);
        }
        // val3 = height − 2·height·ratio/100000, so rectH1 is 2·height·ratio/100000 and rectW1 is
        // the same fraction of the width. For example, at ratio 13542 and height 100 the inner
        // ellipse is about 27.1 tall.
        float val3 = (height / 2.0F - val2 * ratio / 100000.0F) * 2.0F;
        float rectH1 = height - val3;
        float rectW1 = rectH1 * width / height;
        ShapePath path = new ShapePath();
        FloatPoint[] points = new FloatPoint[3];
        // Each pass covers one quarter turn: outer tip at i·90°, inner point at i·90°+45°, next
        // outer tip at (i+1)·90°, joined by two segments for eight in all. The sine is negated
        // because screen y grows downward, so i = 0 starts at the right tip and i = 1 reaches the
        // top.
        for(int i = 0; i < 4; ++i) {
            points[0] = new FloatPoint((float) ((double)(width/2.0F + left) + Math.cos(AngleMath.toRadians(i*90)) * (double)width / 2.0), (float) ((double) (top + height / 2.0F) + -Math.sin(AngleMath.toRadians(i*90)) * (double)height / 2.0));
            points[1] = new FloatPoint((float) ((double)(width/2.0F + left) + Math.cos(AngleMath.toRadians(i*90 + 45)) * (double)rectW1 / 2.0), (float) ((double) (top + height / 2.0F) + -Math.sin(AngleMath.toRadians(i*90 + 45)) * (double)rectH1 / 2.0));
            points[2] = new FloatPoint((float) ((double)(width/2.0F + left) + Math.cos(AngleMath.toRadians((i + 1) * 90)) * (double)width / 2.0), (float) ((double) (top + height / 2.0F) + -Math.sin(AngleMath.toRadians((i + 1) * 90)) * (double)height / 2.0));
            path.addSegment(points[0], points[1]);
            path.addSegment(points[1], points[2]);
        }
        return path;
    }
}
