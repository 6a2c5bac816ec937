/*
 * Builds an octagon outline for a DrawnShape by cutting equal corners off its bounding rectangle.
 * The corner cut is the shorter side times the first adjust value divided by 100000, or times 0.3
 * when there are no adjust values. For example, 200 by 100 bounds with an adjust value of 25000
 * give a cut of 25. createPath joins the eight cut points into a closed path. drawWithClip shrinks
 * the rectangle by the same cut before handing it to the base class.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.UnitConverter;
import geom2.Bounds;
import app.sheet.Point;
import app.sheet.ShapePath;

class OctagonShape
extends DrawnShape {
    OctagonShape(RenderContext dc, float x, float y, ShapeModel shape) throws Exception {
        super(dc, x, y, shape);
    }

    private float getCornerSize(Rect bounds2) {
        float f;
        float f2;
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            f2 = Math.min(bounds2.getWidth(), bounds2.getHeight());
            f = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f;
        } else {
            f2 = Math.min(bounds2.getWidth(), bounds2.getHeight());
            f = 0.3f;
        }
        return f2 * f;
    }

    @Override
    ShapePath createPath(Rect bounds2) {
        ShapePath path = new ShapePath();
        float f = this.getCornerSize(bounds2);
        // A cut of zero or less, from a zero or negative adjust value, falls back to the plain
        // rectangle.
        if (f <= 0.0f) {
            path.addRect(bounds2);
        } else {
            // Vertices run clockwise from the top edge just right of the top-left cut; they are
            // offset from initialLeft and initialTop, so only the width and height of bounds2 are
            // used here.
            Point[] ptArray = new Point[]{new Point(this.initialLeft + f, this.initialTop), new Point(bounds2.getWidth() - f + this.initialLeft, this.initialTop), new Point(bounds2.getWidth() + this.initialLeft, this.initialTop + f), new Point(bounds2.getWidth() + this.initialLeft, bounds2.getHeight() - f + this.initialTop), new Point(bounds2.getWidth() - f + this.initialLeft, bounds2.getHeight() + this.initialTop), new Point(this.initialLeft + f, bounds2.getHeight() + this.initialTop), new Point(this.initialLeft, bounds2.getHeight() - f + this.initialTop), new Point(this.initialLeft, f + this.initialTop)};
            path.addLine(ptArray[0], ptArray[1]);
            path.addLine(ptArray[1], ptArray[2]);
            path.addLine(ptArray[2], ptArray[3]);
            path.addLine(ptArray[3], ptArray[4]);
            path.addLine(ptArray[4], ptArray[5]);
            path.addLine(ptArray[5], ptArray[6]);
            path.addLine(ptArray[6], ptArray[7]);
            path.addLine(ptArray[7], ptArray[0]);
        }
        path.close();
        return path;
    }

    @Override
    Rect drawWithClip(Rect bounds2) {
        float f = this.getCornerSize(bounds2);
        // Insets by half the cut on the left and top and by the whole cut in size, keeping the
        // area centred: a cut of 30 on 200 by 100 gives +15, +15 and 170 by 70. The passed
        // rectangle itself is changed.
        bounds2.setLeft(bounds2.getLeft() + f / 2.0f);
        bounds2.setTop(bounds2.getTop() + f / 2.0f);
        bounds2.setWidth(bounds2.getWidth() - f);
        bounds2.setHeight(bounds2.getHeight() - f);
        return super.drawWithClip(bounds2);
    }
}
