/*
 * Outlines a six-point arrow-like shape inside a rectangle and draws the element's text into a
 * copy of the rectangle adjusted for the text anchor. createPath derives a notch depth v, then
 * places a tip at mid-height on one side and an inward notch at mid-height on the other. Types 1
 * and 2 put the tip on the right, types 3 and 4 put it on the left, and any other type yields an
 * empty path. drawShape shifts or narrows the text rectangle before rendering.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;

class CalloutLabel extends DrawnShape {
    CalloutLabel(RenderContext rc, float x, float y, ShapeModel elem) throws Exception {
        super(rc, x, y, elem);
    }

    @Override
    Path createPath(Rect r) {
        float x, y, width, height;
        x = r.x();
        y = r.y();
        width = r.width();
        height = r.height();
        float c = Math.min(width, height);
        float v;
        FloatPoint[] points;
        // The first dimension is a fraction of the shorter side, in 1/100000 units.
        if ((this.element.getAdjustValues()) != null && (this.element.getAdjustValues().items.size()) > 0) {
            // Example: width 200 and height 100 give c 100, and an adjust value of 25000 gives j
            // 0.25 and v 25, so the tip sits at x+200 and the two corners beside it sit at x+175.
            float j = (UnitConverter.toFloat(this.element.getAdjustValues().items.get(0))) / 100000F;
            v = j * c;
        } else {
            // Without adjust values v is half the shorter side, for example 50 for a 200 by 100
            // rectangle.
            v = c / 2;
        }
        Path path = new Path();
        switch (this.element.getType()) {
            case 1:
            case 2:
                points = new FloatPoint[6];
                points[0] = new FloatPoint(x, y);
                points[1] = new FloatPoint(x + width - v, y);
                points[2] = new FloatPoint(x + width, y + height / 2);
                points[3] = new FloatPoint(x + width - v, y + height);
                points[4] = new FloatPoint(x, y + height);
                points[5] = new FloatPoint(x + v, y + height / 2);
                path.addPolygon(points);
                break;
            case 3:
            case 4:
                // The mirrored outline is built from six explicit segments instead of addPolygon,
                // ending with the segment from points[5] back to points[0].
                points = new FloatPoint[6];
                points[0] = new FloatPoint(x + width, y);
                points[1] = new FloatPoint(x + v, y);
                points[2] = new FloatPoint(x, y + height / 2);
                points[3] = new FloatPoint(x + v, y + height);
                points[4] = new FloatPoint(x + width, y + height);
                points[5] = new FloatPoint(x + width - v, y + height / 2);
                path.addSegment(points[0], points[1]);
                path.addSegment(points[1], points[2]);
                path.addSegment(points[2], points[3]);
                path.addSegment(points[3], points[4]);
                path.addSegment(points[4], points[5]);
                path.addSegment(points[5], points[0]);
                break;
        }
        return path;
    }

    @Override
    void drawShape() throws Exception {
        Rect r = this.element.getRect();
        // When a sizing is present, the text rectangle moves up and left by half its line width.
        if (!this.element.getSizing().isEmpty()) {
            r.translate(-(this.element.getSizing().getLineWidth() / 2), -(this.element.getSizing().getLineWidth() / 2));
        }
        // The offset is a third of the element width plus the text style's quarter size. Anchors 7
        // and 9 move the left edge right by it, anchors 0 and 8 shrink the width by it, and other
        // anchors leave r as it is.
        float h = this.element.getRect().width() / 3;
        float x = ShapeTextRenderer2.getQuarterSize(this.element.getTextStyle());
        switch (this.element.getTextAnchor()) {
            case 7:
            case 9:
                r.setX(r.x() + (x + h));
                break;
            case 0:
            case 8:
                r.setWidth(r.width() - (x + h));
                break;
        }
        // Text that is exactly one newline draws nothing, and this return comes only after the
        // anchor adjustment has been applied to r.
        if (this.element.text().equals("\n")) return;
        r = LabelUtil.adjustRect(this.element.getRect(), this.element.getTextInsets(), r);
        ShapeTextRenderer2.drawShapeText(this.canvas, this.element, r, this.element.text(), this.element.getTextDirection(), this.element.getTextStyle(),
                this.element.getTextFill(), this.element.getTextLine(), this.element.getTextEffect(), this.element.getTextSpacing());
    }
}
