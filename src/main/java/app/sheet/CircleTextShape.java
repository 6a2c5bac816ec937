/*
 * Builds a star-like outline from 24 zigzag segments that run between points on the shape's outer
 * ellipse and midpoints on a smaller inner ellipse, then draws the shape's text in a box shrunk by
 * the inset worked out for that path. createPath2 stores textInset and drawContent reads it, so
 * the path must be built before the text is drawn or the inset stays 0.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;

class CircleTextShape extends ShapeRenderer5 {
    /**
     * Half the height times the fraction f from createPath2; drawContent takes it off the text
     * box's width and height and shifts the box by half of it.
     */
    private float textInset = 0.0f;

    CircleTextShape(RenderContext canvas, float dpiX, float dpiY, ShapeStyle2 shape) {
        super(canvas, dpiX, dpiY, shape);
    }

    @Override
    Path createPath2(Rect rect) {
        float alpha;
        float f;
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        // Only the first adjust value is read. An adjust width of 2475 gives f = 1 - 2475/10800 ≈
        // 0.7708, the same as the default below.
        if (this.shape.itemList.items.size() > 0) {
            alpha = height / 2.0f;
            f = 1.0f - NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 10800.0f;
        } else {
            alpha = height / 2.0f;
            f = 0.7708333f;
        }
        // Height 100 with the default f gives textInset ≈ 38.54.
        this.textInset = alpha * f;
        // This works out to 2 * textInset, because rect.getHeight() equals height. Height 100
        // gives ≈ 77.08, and width 200 then gives innerWidth ≈ 154.17, so the inner ellipse keeps
        // the outer one's aspect ratio.
        float innerHeight = height - ((rect.getHeight() / 2.0f) - this.textInset) * 2.0f;
        float innerWidth = (innerHeight * width) / height;
        Path path = new Path();
        FloatPoint[] li = new FloatPoint[3];
        int i = 0;
        // 24 segments of 15 degrees; each segment's midpoint lies on the inner ellipse
        while (i < 24) {
            double outerWidth = width;
            double cy = y + (height / 2.0f);
            double outerHeight = height;
            double cx = (width / 2.0f) + x;
            // Segment i runs from i*15 to (i+1)*15 degrees. Sine is negated so angles turn
            // counterclockwise on a y-down canvas, and every coordinate is truncated to int.
            double a = i * 15;
            li[0] = new FloatPoint((int) (cx + Math.cos(AngleUtil.toRadians(a)) * outerWidth / 2.0), (int) (-Math.sin(AngleUtil.toRadians(a)) * outerHeight / 2.0 + cy));
            // The pre-increment here is what advances the loop, so i must not also be incremented
            // elsewhere.
            double a2 = ++i * 15;
            li[2] = new FloatPoint((int) (cx + Math.cos(AngleUtil.toRadians(a2)) * outerWidth / 2.0), (int) (-Math.sin(AngleUtil.toRadians(a2)) * outerHeight / 2.0 + cy));
            double mid = a + 7.5;
            // The midpoint sits at a + 7.5 degrees on the inner ellipse. With the default f that
            // ellipse is about 77% of the outer one, so each segment dips inward.
            li[1] = new FloatPoint((int) (cx + Math.cos(AngleUtil.toRadians(mid)) * innerWidth / 2.0), (int) (cy + -Math.sin(AngleUtil.toRadians(mid)) * innerHeight / 2.0));
            // Each segment adds two lines. The end of one segment is the start of the next, and
            // segment 23 ends at 360 degrees, where segment 0 began.
            path.lineTo(li[0], li[1]);
            path.lineTo(li[1], li[2]);
        }
        return path;
    }

    @Override
    void drawContent() throws Exception {
        // The canvas is reset before any test, so the early return for a lone newline still leaves
        // it reset.
        this.canvas.reset();
        Rect textRc = this.shape.getRect();
        // Only width and height lose the full inset. The half-inset added to x and y below centres
        // the smaller box inside the original.
        textRc.setWidth(textRc.getWidth() - this.textInset);
        textRc.setHeight(textRc.getHeight() - this.textInset);
        // When auto-color is off, inflating by minus half the line width pulls each edge in by
        // half a stroke.
        if (!this.shape.getTimer().isAutoColor()) {
            textRc.inflate((-this.shape.getTimer().getLineWidth()) / 2.0f, (-this.shape.getTimer().getLineWidth()) / 2.0f);
        }
        // Padding from the stroke width is applied only when the matching margin is exactly 0
        // after truncation to int. Alignment 7 or 9 moves x right, while 0 or 8 (checked against
        // the top margin) narrows the width.
        float textPadding = LabelUtil.measureInset(this.shape.getPaint().getStrokeWidth());
        if (this.shape.getAlignment() == 7 || this.shape.getAlignment() == 9) {
            if ((int) this.shape.getMargins().getLeft() == 0) {
                textRc.setX(textRc.getX() + textPadding);
            }
        } else {
            if ((this.shape.getAlignment() == 0 || this.shape.getAlignment() == 8) && ((int) this.shape.getMargins().getTop()) == 0) {
                textRc.setWidth(textRc.getWidth() - textPadding);
            }
        }
        textRc.setX(textRc.getX() + (float) this.shape.getMargins().getLeft() + (this.textInset / 2.0f));
        textRc.setY(textRc.getY() + (float) this.shape.getMargins().getTop() + (this.textInset / 2.0f));
        float minHeight = this.shape.getPaint().getMinHeight();
        // A box shorter than the paint's minimum is grown to that height around the same centre.
        // Height 10 with minimum 16 moves y up by 3.
        if (textRc.getHeight() < minHeight) {
            float dy = minHeight - textRc.getHeight();
            textRc = new Rect(textRc.getX(), textRc.getY() - (dy / 2.0f), textRc.getWidth(), minHeight);
        }
        // A lone newline draws nothing. Any other text, the empty string included, reaches
        // drawLabel.
        if (this.shape.getText().equals("\n")) {
            return;
        }
        LabelUtil.drawLabel(this.canvas, this.shape, textRc, this.shape.getText(), this.shape.getHorizontalAlign(), this.shape.getPaint(), this.shape.getPaintStyle(), this.shape.getAlignment(), this.shape.getLineSpacing());
    }
}
