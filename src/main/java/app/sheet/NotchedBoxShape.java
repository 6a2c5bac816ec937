/*
 * Builds an 11-point polygon: a box with a neck and an arrowhead extending from one side. Variants
 * 1–2 put the box on the left and point right; variants 3–4 mirror that to point left. createPath
 * also sets textBounds, which drawLabel hands on, so createPath must run first. Position comes
 * from initialLeft/initialTop and size from the element's rect, while the rect argument only seeds
 * textBounds.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;

class NotchedBoxShape extends DrawnShape {
    /**
     * Variants 1–2 replace it with just the box part. Any other variant keeps the rect passed to
     * createPath.
     */
    private Rect textBounds;

    NotchedBoxShape(RenderContext canvas, float dpiX, float dpiY, ShapeModel element) throws Exception {
        super(canvas, dpiX, dpiY, element);
    }

    @Override
    Path createPath(Rect rect) {
        float l0_x1;
        float rx;
        float lt_x;
        float rb_x;
        this.textBounds = new Rect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        float left = this.initialLeft;
        float top = this.initialTop;
        float w = this.element.getRect().getWidth();
        float h = this.element.getRect().getHeight();
        // The first three adjust values scale with min(w, h) and the fourth with w, each divided
        // by 100000. A list with only some values falls back to the default for each missing one.
        float min = Math.min(w, h);
        if (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 0) {
            // With w=200 and h=100: neck height 25, arrowhead half-height 25, arrowhead length 25,
            // box width ≈ 129.23.
            l0_x1 = min * 0.25f;
            rb_x = w * 0.64616f;
            lt_x = l0_x1;
            rx = lt_x;
        } else {
            l0_x1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f) * min;
            rx = this.element.getAdjustValues().items.size() > 1 ? (NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) * min) / 100000.0f : min * 0.25f;
            lt_x = this.element.getAdjustValues().items.size() > 2 ? (min * NumberConverter.toFloat(this.element.getAdjustValues().items.get(2))) / 100000.0f : min * 0.25f;
            rb_x = this.element.getAdjustValues().items.size() > 3 ? (NumberConverter.toFloat(this.element.getAdjustValues().items.get(3)) * w) / 100000.0f : w * 0.64616f;
        }
        // Continuing the example: the neck ends at x=175, the arrowhead spans y 25 to 75, and the
        // neck spans y 37.5 to 62.5 around the midline h/2.
        float lb_x = w - lt_x;
        float lb_y = (h / 2.0f) - rx;
        float lt_y2 = (h / 2.0f) - (l0_x1 / 2.0f);
        Path path = new Path();
        FloatPoint[] li = new FloatPoint[11];
        // A variant outside 1–4 matches no case and returns an empty path.
        int i = this.element.getVariant();
        switch (i) {
            case 1:
            case 2:
                // Clockwise from the top-left: along the box top, down to the neck, out to the
                // arrowhead with its tip at (w, h/2), then back along the bottom.
                li[0] = new FloatPoint(left, top);
                li[1] = new FloatPoint(rb_x + left, top);
                li[2] = new FloatPoint(rb_x + left, top + lt_y2);
                li[3] = new FloatPoint(lb_x + left, top + lt_y2);
                li[4] = new FloatPoint(lb_x + left, top + lb_y);
                li[5] = new FloatPoint(w + left, (h / 2.0f) + top);
                li[6] = new FloatPoint(lb_x + left, (top + h) - lb_y);
                li[7] = new FloatPoint(lb_x + left, (top + h) - lt_y2);
                li[8] = new FloatPoint(rb_x + left, (top + h) - lt_y2);
                li[9] = new FloatPoint(rb_x + left, top + h);
                li[10] = new FloatPoint(left, top + h);
                path.addPolygon(li);
                // The text box covers the box part only, from left to rb_x over the full height,
                // so the label stays out of the arrow.
                this.textBounds = new Rect(li[0], new SizeF(li[1].getXCoord() - li[0].getXCoord(), h));
                break;
            case 3:
            case 4:
                // The box sits against the right edge with width rb_x, and the tip is at (left,
                // h/2).
                float right = w + left;
                float notch_x = right - rb_x;
                li[0] = new FloatPoint(notch_x, top);
                li[1] = new FloatPoint(right, top);
                float lb_y2 = h + top;
                li[2] = new FloatPoint(right, lb_y2);
                li[3] = new FloatPoint(notch_x, lb_y2);
                float rb_y = lb_y2 - lt_y2;
                li[4] = new FloatPoint(notch_x, rb_y);
                float lt_y3 = lt_x + left;
                li[5] = new FloatPoint(lt_y3, rb_y);
                li[6] = new FloatPoint(lt_y3, lb_y2 - lb_y);
                li[7] = new FloatPoint(left, (h / 2.0f) + top);
                li[8] = new FloatPoint(lt_y3, lb_y + top);
                float rb_y2 = top + lt_y2;
                li[9] = new FloatPoint(lt_y3, rb_y2);
                li[10] = new FloatPoint(notch_x, rb_y2);
                path.addPolygon(li);
                break;
        }
        return path;
    }

    /**
     * Uses the textBounds left by the latest createPath call.
     */
    @Override
    void drawLabel() throws Exception {
        super.drawLabelText(this.textBounds);
    }
}
