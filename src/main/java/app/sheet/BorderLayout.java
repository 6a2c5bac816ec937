/*
 * Draws a shape built from its adjust values: a possibly filled rectangle plus two strokes whose
 * ends may lie outside the element box. The constructor may set a mirroring matrix on the canvas.
 * drawElement then works out how far those ends overflow the box, shifts the rectangle by that
 * overflow and applies the flip flags. drawLabel repeats the same arithmetic so the text box lands
 * on the shifted rectangle.
 */
package app.sheet;

import geom2.Rect;

import geom2.DrawingPen;
import geom2.AffineMatrix;
import app.sheet.ShapePath;

class BorderLayout extends DrawnShape {

    BorderLayout(RenderContext canvas, float scaleX, float scaleY, ShapeModel element) throws Exception {
        super(canvas, scaleX, scaleY, element);
        AffineMatrix m2;

        // Variant 2 negates y and shifts by the bounds height, 3 negates both axes and shifts by
        // width and height, and 4 negates x and shifts by the width.
        switch (this.element.getVariant()) {
            case 2:
                m2 = new AffineMatrix(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.element.getBounds().getHeight());
                break;
            case 3:
                m2 = new AffineMatrix(-1.0f, 0.0f, 0.0f, -1.0f, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
                break;
            case 4:
                m2 = new AffineMatrix(-1.0f, 0.0f, 0.0f, 1.0f, this.element.getBounds().getWidth(), 0.0f);
                break;
            default:
                // Any other variant returns before reset and setStroke, so the canvas keeps
                // whatever transform it already had.
                return;
        }
        this.canvas.reset();
        this.canvas.setStroke(m2);
    }

    @Override
    void drawElement() throws Exception {
        ShapePath shapePath;
        float adj1, adj2, adj3, adj4;
        float rcx1, rcy1;
        float x = this.element.getX();
        float y = this.element.getY();
        float width = this.element.getWidth();
        float height = this.element.getHeight();

        // A non-empty list must hold at least four items, since index 3 is read; each item is in
        // 1/100000 of the size, with items 1 and 3 scaled by width and items 0 and 2 by height.
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            adj2 = ((NumberConverter.toFloat(this.element.getAdjustValues().items.get(1))) / 100000.0f) * this.element.getWidth();
            adj3 = ((NumberConverter.toFloat(this.element.getAdjustValues().items.get(3))) / 100000.0f) * this.element.getWidth();
            adj1 = ((NumberConverter.toFloat(this.element.getAdjustValues().items.get(0))) / 100000.0f) * this.element.getHeight();
            adj4 = ((NumberConverter.toFloat(this.element.getAdjustValues().items.get(2))) / 100000.0f) * this.element.getHeight();
        } else {
            // Default example for width 120 and height 80: adj2 = -10, adj3 = -46, adj1 = 15 and
            // adj4 = 90.
            adj2 = -0.08333f * this.element.getWidth();
            adj3 = -0.38333f * this.element.getWidth();
            adj1 = 0.1875f * this.element.getHeight();
            adj4 = 1.125f * this.element.getHeight();
        }

        float minLeft = adj2 > adj3 ? adj3 : adj2;
        float maxRight = adj2 < adj3 ? adj3 : adj2;
        float minTop = adj1 > adj4 ? adj4 : adj1;
        float maxBottom = adj1 < adj4 ? adj4 : adj1;

        // Each offset is how far the end points overflow one side of the box. With the default
        // example, minLeft -46 gives offX1 46, maxRight -10 gives offX2 0, maxBottom 90 exceeds 80
        // so offY1 is 10, and minTop 15 gives offY2 0.
        float offX1 = minLeft < 0.0f ? -minLeft : 0.0f;
        float offX2 = maxRight > width ? maxRight - width : 0.0f;
        float offY1 = maxBottom > height ? maxBottom - height : 0.0f;
        float offY2 = minTop < 0.0f ? -minTop : 0.0f;

        // Mirror the x positions when flipped horizontally.
        if (this.element.isFlipHorizontal()) {
            // The overflow amounts were computed before mirroring, so a flip only swaps which
            // side's offset is used; in the example adj2 becomes 130 and rcx1 becomes offX2 = 0.
            adj2 = -adj2 + width;
            adj3 = -adj3 + width;
            rcx1 = offX2;
        } else {
            rcx1 = offX1;
        }

        // Mirror the y positions when flipped vertically.
        if (this.element.isFlipVertical()) {
            adj1 = -adj1 + height;
            adj4 = -adj4 + height;
            rcy1 = offY1;
        } else {
            rcy1 = offY2;
        }

        Rect bounds = new geom2.Bounds(x + rcx1, y + rcy1, width, height);

        shapePath = new ShapePath();
        shapePath.addRect(bounds);
        geom2.Shape shape = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), shapePath);
        DrawingPen canvas2 = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
        // The frame is drawn only for a non-default cell format; its fill shape and the stroke
        // style are resolved first either way.
        if (!this.element.getCellFormat().isDefault()) {
            shapePath = new ShapePath();
            shapePath.addRect(bounds);
            this.canvas.drawFrame(shape, shapePath);
        }

        // This call gets the points (adj2, adj1) and (adj3, adj4), both moved by the box origin
        // and the overflow shift.
        this.canvas.drawEllipse(canvas2,
                x + adj2 + rcx1, y + adj1 + rcy1,
                x + adj3 + rcx1, y + adj4 + rcy1);

        // This call keeps x at adj2 and spans the shifted box from its top to its bottom.
        this.canvas.drawEllipse(canvas2, x + adj2 + rcx1, y + rcy1, x + adj2 + rcx1, y + height + rcy1);

        drawLabel();
    }

    @Override
    void drawLabel() throws Exception {
        // This repeats drawElement's arithmetic without the mirroring of the adjust values,
        // because only the offsets decide where the text box goes; keep the two methods in step.
        float adj1, adj2, adj3, adj4;
        float rcx1, rcy1;
        float x = this.element.getX();
        float y = this.element.getY();
        float width = this.element.getWidth();
        float height = this.element.getHeight();

        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            adj2 = ((NumberConverter.toFloat(this.element.getAdjustValues().items.get(1))) / 100000.0f) * this.element.getWidth();
            adj3 = ((NumberConverter.toFloat(this.element.getAdjustValues().items.get(3))) / 100000.0f) * this.element.getWidth();
            adj1 = ((NumberConverter.toFloat(this.element.getAdjustValues().items.get(0))) / 100000.0f) * this.element.getHeight();
            adj4 = ((NumberConverter.toFloat(this.element.getAdjustValues().items.get(2))) / 100000.0f) * this.element.getHeight();
        } else {
            adj2 = -0.08333f * this.element.getWidth();
            adj3 = -0.38333f * this.element.getWidth();
            adj1 = 0.1875f * this.element.getHeight();
            adj4 = 1.125f * this.element.getHeight();
        }

        float minLeft = adj2 > adj3 ? adj3 : adj2;
        float maxRight = adj2 < adj3 ? adj3 : adj2;
        float minTop = adj1 > adj4 ? adj4 : adj1;
        float maxBottom = adj1 < adj4 ? adj4 : adj1;

        float offX1 = minLeft < 0.0f ? -minLeft : 0.0f;
        float offX2 = maxRight > width ? maxRight - width : 0.0f;
        float offY1 = maxBottom > height ? maxBottom - height : 0.0f;
        float offY2 = minTop < 0.0f ? -minTop : 0.0f;

        // The text box is shifted by the overflow on the side the flip state puts it.
        rcx1 = this.element.isFlipHorizontal() ? offX2 : offX1;
        rcy1 = this.element.isFlipVertical() ? offY1 : offY2;

        Rect bounds = new geom2.Bounds(x + rcx1, y + rcy1, width, height);
        drawLabelText(bounds);
    }
}
