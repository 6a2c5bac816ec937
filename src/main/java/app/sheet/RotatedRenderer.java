/*
 * Draws a shape made of a rectangle and curves through three control points, and lays out its
 * text. The constructor picks a mirroring matrix from the element's variant and applies it to the
 * canvas. createPath builds the outline inside the rectangle it is given, and drawShape places the
 * text starting from the element's own position. Both methods derive the same control points and
 * shift, so the text box lines up with the outline; a change to one computation belongs in both.
 */
package app.sheet;

import app.sheet.UnitConverter;
import geom2.AffineMatrix;
import app.sheet.ShapePath;
import geom2.Rect;

class RotatedRenderer
extends DrawnShape {
    /**
     * Variants 2, 3 and 4 install a matrix; any other variant returns before the canvas is
     * touched.
     */
    RotatedRenderer(RenderContext renderContext, float x, float y, ShapeModel shapeModel) throws Exception {
        super(renderContext, x, y, shapeModel);
        AffineMatrix matrix;
        switch (this.element.getVariant()) {
            case 2: {
                // Negates the y scale and offsets by the bounds height; variant 3 does this on
                // both axes, variant 4 only on x.
                matrix = new AffineMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.element.getBounds().getHeight());
                break;
            }
            case 3: {
                matrix = new AffineMatrix(-1.0f, 0.0f, 0.0f, -1.0f, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
                break;
            }
            case 4: {
                matrix = new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, this.element.getBounds().getWidth(), 0.0f);
                break;
            }
            default: {
                return;
            }
        }
        this.canvas.reset();
        this.canvas.setStroke(matrix);
    }

    @Override
    ShapePath createPath(Rect rect) {
        ShapePath shapePath = new ShapePath();
        float left = rect.getX();
        float top = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        // Default control points as fractions of the element size: width 120 and height 80 give
        // about (-56, 90), (-10, 15) and (-20, 15).
        float x1 = -0.46667f * this.element.getWidth();
        float y1 = 1.125f * this.element.getHeight();
        float x2 = -0.08333f * this.element.getWidth();
        float y2 = 0.1875f * this.element.getHeight();
        float x3 = -0.16667f * this.element.getWidth();
        float y3 = 0.1875f * this.element.getHeight();
        // Adjust values are hundred-thousandths of the size, so 50000 means half. A non-empty list
        // is read at indices 0 to 5 and needs six entries; pairs 4/5, 0/1 and 2/3 give points one,
        // two and three as (y, x).
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            x1 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(5)) / 100000.0f * this.element.getWidth();
            y1 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(4)) / 100000.0f * this.element.getHeight();
            x2 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0f * this.element.getWidth();
            y2 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f * this.element.getHeight();
            x3 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(3)) / 100000.0f * this.element.getWidth();
            y3 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(2)) / 100000.0f * this.element.getHeight();
        }
        // Nested ternaries pick the smallest and largest of the three coordinates; with the
        // defaults above minX is about -56.
        float minX = x3 > (x1 > x2 ? x2 : x1) ? (x1 > x2 ? x2 : x1) : x3;
        float maxX = x3 < (x1 < x2 ? x2 : x1) ? (x1 < x2 ? x2 : x1) : x3;
        float minY = y3 > (y1 > y2 ? y2 : y1) ? (y1 > y2 ? y2 : y1) : y3;
        float maxY = y3 < (y1 < y2 ? y2 : y1) ? (y1 < y2 ? y2 : y1) : y3;
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        // A negative minimum becomes a shift that moves everything until that point reaches the
        // box origin: minX -56 gives offsetX 56.
        if (minX < 0.0f) {
            offsetX = -minX;
        }
        if (minY < 0.0f) {
            offsetY = -minY;
        }
        float overflowX = 0.0f;
        float overflowY = 0.0f;
        if (maxX > width) {
            overflowX = maxX - width;
        }
        if (maxY > height) {
            overflowY = maxY - height;
        }
        // Mirroring maps x to width minus x, so a point that overflowed now lies left of the box.
        // With width 120, x 150 becomes -30, so the shift switches to the overflow of 30.
        if (this.element.isFlipHorizontal()) {
            x1 = -x1 + width;
            x2 = -x2 + width;
            x3 = -x3 + width;
            offsetX = overflowX;
        }
        if (this.element.isFlipVertical()) {
            y1 = -y1 + height;
            y2 = -y2 + height;
            y3 = -y3 + height;
            offsetY = overflowY;
        }
        // Every segment gets the same shift as the rectangle; the second call starts from the
        // corner the first ended at, and the last spans the box height at x2.
        shapePath.addRect(new Rect(left + offsetX, top + offsetY, width, height));
        float cornerX = x3 + left + offsetX;
        float cornerY = y3 + top + offsetY;
        shapePath.quadTo(x1 + left + offsetX, y1 + top + offsetY, cornerX, cornerY);
        shapePath.close();
        float accentX = x2 + left + offsetX;
        shapePath.quadTo(cornerX, cornerY, accentX, y2 + top + offsetY);
        shapePath.close();
        shapePath.quadTo(accentX, top + offsetY, accentX, top + height + offsetY);
        return shapePath;
    }

    @Override
    void drawShape() throws Exception {
        // Starts from the element's position rather than a passed rectangle, but repeats
        // createPath's points, bounds and overflow so both get the same shift.
        float left = this.element.getX();
        float top = this.element.getY();
        float width = this.element.getWidth();
        float height = this.element.getHeight();
        float x1 = -0.46667f * this.element.getWidth();
        float y1 = 1.125f * this.element.getHeight();
        float x2 = -0.08333f * this.element.getWidth();
        float y2 = 0.1875f * this.element.getHeight();
        float x3 = -0.16667f * this.element.getWidth();
        float y3 = 0.1875f * this.element.getHeight();
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            x1 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(5)) / 100000.0f * this.element.getWidth();
            y1 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(4)) / 100000.0f * this.element.getHeight();
            x2 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0f * this.element.getWidth();
            y2 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f * this.element.getHeight();
            x3 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(3)) / 100000.0f * this.element.getWidth();
            y3 = UnitConverter.toFloat(this.element.getAdjustValues().items.get(2)) / 100000.0f * this.element.getHeight();
        }
        float minX = x3 > (x1 > x2 ? x2 : x1) ? (x1 > x2 ? x2 : x1) : x3;
        float maxX;
        if (x3 < (x1 < x2 ? x2 : x1)) {
            maxX = x1 < x2 ? x2 : x1;
        } else {
            maxX = x3;
        }
        float minY = y3 > (y1 > y2 ? y2 : y1) ? (y1 > y2 ? y2 : y1) : y3;
        float maxY;
        if (y3 < (y1 < y2 ? y2 : y1)) {
            maxY = y1 < y2 ? y2 : y1;
        } else {
            maxY = y3;
        }
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        if (minX < 0.0f) {
            offsetX = -minX;
        }
        if (minY < 0.0f) {
            offsetY = -minY;
        }
        float overflowX = 0.0f;
        float overflowY = 0.0f;
        if (maxX > width) {
            overflowX = maxX - width;
        }
        if (maxY > height) {
            overflowY = maxY - height;
        }
        // Same choice as the flip branches in createPath: overflow when mirrored, otherwise the
        // negative-minimum shift.
        float shiftX = this.element.isFlipHorizontal() ? overflowX : offsetX;
        float shiftY = this.element.isFlipVertical() ? overflowY : offsetY;
        Rect rect = new Rect(left + shiftX, top + shiftY, width, height);
        // A visible line insets the box by half its width per side, so a 4-unit line takes 2 off
        // each edge.
        if (!this.element.getSizing().isNone()) {
            rect.inflate(- this.element.getSizing().getLineWidth() / 2.0f, - this.element.getSizing().getLineWidth() / 2.0f);
        }
        float quarterSize = ShapeTextRenderer2.getQuarterSize(this.element.getFont());
        // Anchors 7 and 9 move the left edge right by the font's quarter size, anchors 0 and 8
        // shorten the width by it, and others leave the box alone.
        if (this.element.getAnchor() != 7 && this.element.getAnchor() != 9) {
            if (this.element.getAnchor() == 0 || this.element.getAnchor() == 8) {
                rect.setWidth(rect.getWidth() - quarterSize);
            }
        } else {
            rect.setX(rect.getX() + quarterSize);
        }
        // A text of exactly one newline draws nothing; calling equals on text() requires it to be
        // non-null.
        if (this.element.text().equals("\n")) return;
        RenderContext renderContext = this.canvas;
        ShapeModel shapeModel = this.element;
        ShapeTextRenderer2.drawTextBox(renderContext, shapeModel, rect, shapeModel.text(), this.element.getTextDirection(), this.element.getFont(), this.element.getTextColor(), this.element.getAnchor(), this.element.getTextEffect(), this.element.getTextSpacing());
    }
}
