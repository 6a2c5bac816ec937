/*
 * Draws a shape made of four quadratic segments whose points come from eight adjust values or from
 * defaults, some of which lie outside the element's box. The shape is shifted by however far those
 * points overflow to the left or top. The constructor installs a mirror transform on the canvas
 * for variants 2–4. createPath and drawShape each recompute the same points and the same offsets.
 * createPath also mirrors the points for flipped shapes, while drawShape only uses them to place
 * the text box.
 */
package app.sheet;
import geom2.AffineMatrix;
import geom2.Path;

import geom2.Rect;

class RotatedTextPainter extends DrawnShape {

    RotatedTextPainter(RenderContext canvas, float dpiX, float dpiY, ShapeModel element) throws Exception {
        super(canvas, dpiX, dpiY, element);
        // Each case resets the canvas and then installs a matrix built from the element's bounds.
        // Variants other than 2–4 leave the canvas as it is.
        switch (this.element.getVariant()) {
            case 2:
                // Negates the vertical axis and offsets it by the bounds height, mirroring top to
                // bottom.
                AffineMatrix transformV = new AffineMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.element.getBounds().getHeight());
                this.canvas.reset();
                this.canvas.setStroke(transformV);
                return;
            case 3:
                // Negates both axes and offsets by the full width and height, turning the drawing
                // half a turn within the bounds.
                AffineMatrix transformH = new AffineMatrix(-1.0f, 0.0f, 0.0f, -1.0f, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
                this.canvas.reset();
                this.canvas.setStroke(transformH);
                return;
            case 4:
                // Negates the horizontal axis and offsets it by the bounds width, mirroring left
                // to right.
                AffineMatrix transformHv = new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, this.element.getBounds().getWidth(), 0.0f);
                this.canvas.reset();
                this.canvas.setStroke(transformHv);
                return;
            default:
                return;
        }
    }

    @Override
    Path createPath(Rect rect) {
        Path path = new Path();
        float element_x = rect.getX();
        float element_y = rect.getY();
        float element_w = rect.getWidth();
        float element_h = rect.getHeight();
        float l0_x1 = 0.0f;
        float l0_y1 = 0.0f;
        float l1_x1 = 0.0f;
        float l1_x2 = 0.0f;
        float l2_y1 = 0.0f;
        float l2_y2 = 0.0f;
        float l2_x2 = 0.0f;
        float l3_x1 = 0.0f;
        // Defaults for a 100×100 element: points (-8.33, 18.75), (-16.67, 18.75), (-16.67, 100)
        // and (-8.92, 112.96). All lie left of the box, and the last lies below it.
        if (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 0) {
            l0_x1 = -0.08333f * this.element.getWidth();
            l0_y1 = this.element.getHeight() * 0.1875f;
            l1_x1 = -0.16667f * this.element.getWidth();
            l1_x2 = 0.1875f * this.element.getHeight();
            l2_y1 = -0.16667f * this.element.getWidth();
            l2_y2 = 1.0f * this.element.getHeight();
            l2_x2 = -0.08918f * this.element.getWidth();
            l3_x1 = 1.12963f * this.element.getHeight();
        } else {
            // Adjust values come in pairs: each odd index gives an x scaled by width, and the even
            // index before it gives the matching y scaled by height, both divided by 100000.
            l0_x1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0f) * this.element.getWidth();
            l0_y1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f) * this.element.getHeight();
            l1_x1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(3)) / 100000.0f) * this.element.getWidth();
            l1_x2 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(2)) / 100000.0f) * this.element.getHeight();
            l2_y1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(5)) / 100000.0f) * this.element.getWidth();
            l2_y2 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(4)) / 100000.0f) * this.element.getHeight();
            l2_x2 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(7)) / 100000.0f) * this.element.getWidth();
            l3_x1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(6)) / 100000.0f) * this.element.getHeight();
        }
        // These nested ternaries yield the extremes of the four x values and the four y values.
        // min_x2 holds the smallest x, min_y the largest x, min_y2 the smallest y and max_y3 the
        // largest y.
        float min_x = l2_y1 > (l0_x1 > l1_x1 ? l1_x1 : l0_x1) ? (l0_x1 > l1_x1 ? l1_x1 : l0_x1) : l2_y1;
        float min_x2 = l2_x2 > min_x ? min_x : l2_x2;
        float max_x = l2_y1 < (l0_x1 < l1_x1 ? l1_x1 : l0_x1) ? (l0_x1 < l1_x1 ? l1_x1 : l0_x1) : l2_y1;
        float min_y = l2_x2 < max_x ? max_x : l2_x2;
        float max_y = l2_y2 > (l0_y1 > l1_x2 ? l1_x2 : l0_y1) ? (l0_y1 > l1_x2 ? l1_x2 : l0_y1) : l2_y2;
        float min_y2 = l3_x1 > max_y ? max_y : l3_x1;
        float max_y2 = l2_y2 < (l0_y1 < l1_x2 ? l1_x2 : l0_y1) ? (l0_y1 < l1_x2 ? l1_x2 : l0_y1) : l2_y2;
        float max_y3 = l3_x1 < max_y2 ? max_y2 : l3_x1;
        // Each value is how far the points overflow one side, or 0. With the defaults above, lx ≈
        // 16.67 (left overflow), rx = 0, by ≈ 12.96 (bottom overflow) and ty = 0.
        float lx = min_x2 < 0.0f ? -min_x2 : 0.0f;
        float rx = min_y > element_w ? min_y - element_w : 0.0f;
        float by = max_y3 > element_h ? max_y3 - element_h : 0.0f;
        float ty = min_y2 < 0.0f ? -min_y2 : 0.0f;
        // Mirroring x about the width turns a right overflow into a left one, so rx becomes the
        // shift. Only the four x values change.
        if (this.element.isFlipHorizontal()) {
            lx = rx;
            l0_x1 = (-l0_x1) + element_w;
            l1_x1 = (-l1_x1) + element_w;
            l2_y1 = (-l2_y1) + element_w;
            l2_x2 = (-l2_x2) + element_w;
        }
        // The same rule applies vertically: the four y values are mirrored about the height, and
        // the bottom overflow becomes the top shift.
        if (this.element.isFlipVertical()) {
            ty = by;
            l0_y1 = (-l0_y1) + element_h;
            l1_x2 = (-l1_x2) + element_h;
            l2_y2 = (-l2_y2) + element_h;
            l3_x1 = (-l3_x1) + element_h;
        }
        // The bounds keep the element's size but move by the overflow, so points with negative
        // offsets land at or past the element's left and top edges.
        path.setBounds(new Rect(element_x + lx, element_y + ty, element_w, element_h));
        // Each call passes a control point and then an end point. The second and third segments
        // use the previous segment's end point as their control point.
        path.quadTo(l0_x1 + element_x + lx, l0_y1 + element_y + ty, element_x + l1_x1 + lx, element_y + l1_x2 + ty);
        path.close();
        path.quadTo(element_x + l1_x1 + lx, element_y + l1_x2 + ty, element_x + l2_y1 + lx, element_y + l2_y2 + ty);
        path.close();
        path.quadTo(element_x + l2_y1 + lx, element_y + l2_y2 + ty, element_x + l2_x2 + lx, l3_x1 + element_y + ty);
        path.close();
        // The last segment has its control point at the top edge and its end point at the bottom
        // edge, both at the first point's x.
        path.quadTo(l0_x1 + element_x + lx, element_y + ty, l0_x1 + element_x + lx, element_y + element_h + ty);
        return path;
    }

    /**
     * Works from the element's own position and size, not from a rect argument, and draws only the
     * text. The shape outline comes from createPath.
     */
    @Override
    void drawShape() throws Exception {
        float element_x = this.element.getX();
        float element_y = this.element.getY();
        float element_w = this.element.getWidth();
        float element_h = this.element.getHeight();
        float l0_y1 = 0.0f;
        float l1_x1 = 0.0f;
        float l0_x1 = 0.0f;
        float l1_x2 = 0.0f;
        float l2_y1 = 0.0f;
        float l2_y2 = 0.0f;
        float l2_x2 = 0.0f;
        float l3_x1 = 0.0f;
        // Any non-empty list is read here, so it needs at least eight values; the defaults match
        // createPath.
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            l0_x1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0f) * this.element.getWidth();
            l0_y1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f) * this.element.getHeight();
            l1_x1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(3)) / 100000.0f) * this.element.getWidth();
            l1_x2 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(2)) / 100000.0f) * this.element.getHeight();
            l2_y1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(5)) / 100000.0f) * this.element.getWidth();
            l2_y2 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(4)) / 100000.0f) * this.element.getHeight();
            l2_x2 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(7)) / 100000.0f) * this.element.getWidth();
            l3_x1 = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(6)) / 100000.0f) * this.element.getHeight();
        } else {
            l0_x1 = -0.08333f * this.element.getWidth();
            l0_y1 = this.element.getHeight() * 0.1875f;
            l1_x1 = this.element.getWidth() * -0.16667f;
            l1_x2 = 0.1875f * this.element.getHeight();
            l2_y1 = this.element.getWidth() * -0.16667f;
            l2_y2 = 1.0f * this.element.getHeight();
            l2_x2 = -0.08918f * this.element.getWidth();
            l3_x1 = 1.12963f * this.element.getHeight();
        }
        // These are the same extremes as in createPath and carry the same meanings under the same
        // names.
        float min_x = l2_y1 > (l0_x1 > l1_x1 ? l1_x1 : l0_x1) ? (l0_x1 > l1_x1 ? l1_x1 : l0_x1) : l2_y1;
        float min_x2 = l2_x2 > min_x ? min_x : l2_x2;
        float max_x = l2_y1 < (l0_x1 < l1_x1 ? l1_x1 : l0_x1) ? (l0_x1 < l1_x1 ? l1_x1 : l0_x1) : l2_y1;
        float min_y = l2_x2 < max_x ? max_x : l2_x2;
        float max_y = l2_y2 > (l0_y1 > l1_x2 ? l1_x2 : l0_y1) ? (l0_y1 > l1_x2 ? l1_x2 : l0_y1) : l2_y2;
        float min_y2 = l3_x1 > max_y ? max_y : l3_x1;
        float max_y2 = l2_y2 < (l0_y1 < l1_x2 ? l1_x2 : l0_y1) ? (l0_y1 < l1_x2 ? l1_x2 : l0_y1) : l2_y2;
        float max_y3 = l3_x1 < max_y2 ? max_y2 : l3_x1;
        float dw = 0.0f;
        float dw2 = 0.0f;
        float dh = 0.0f;
        float dh2 = 0.0f;
        // dw and dh2 are the left and top overflow, and dw2 and dh are the right and bottom
        // overflow.
        if (min_x2 < 0.0f) {
            dw = -min_x2;
        }
        if (min_y > element_w) {
            dw2 = min_y - element_w;
        }
        if (max_y3 > element_h) {
            dh = max_y3 - element_h;
        }
        if (min_y2 < 0.0f) {
            dh2 = -min_y2;
        }
        // A horizontal flip swaps in the right overflow, matching createPath.
        if (this.element.isFlipHorizontal()) {
            dw = dw2;
        }
        // This test is written the other way round but gives the same result as createPath: the
        // top overflow when unflipped and the bottom overflow when flipped vertically.
        if (!this.element.isFlipVertical()) {
            dh = dh2;
        }
        // This is the box createPath passes to setBounds. The text is not mirrored here.
        Rect rc = new Rect(element_x + dw, element_y + dh, element_w, element_h);
        // A non-empty sizing pulls each edge in by half its line width.
        if (!this.element.getSizing().isEmpty()) {
            rc.inflate((-this.element.getSizing().getLineWidth()) / 2.0f, (-this.element.getSizing().getLineWidth()) / 2.0f);
        }
        // Horizontal alignment 7 or 9 moves the box right by a quarter size taken from the font,
        // while 0 or 8 narrows it by the same amount.
        float w = ShapeTextRenderer2.getQuarterSize(this.element.getFont());
        if (this.element.getHAlign() == 7 || this.element.getHAlign() == 9) {
            rc.setX(rc.getX() + w);
        } else if (this.element.getHAlign() == 0 || this.element.getHAlign() == 8) {
            rc.setWidth(rc.getWidth() - w);
        }
        // Text that is exactly a newline draws nothing. An empty string still goes on to
        // drawTextBox.
        if (this.element.text().equals("\n")) {
            return;
        }
        ShapeTextRenderer2.drawTextBox(this.canvas, this.element, rc, this.element.text(), this.element.getTextRotation(), this.element.getFont(), this.element.getColor(), this.element.getHAlign(), this.element.getTextEffect(), this.element.getTextSpacing());
    }
}
