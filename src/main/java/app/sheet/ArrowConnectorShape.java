/*
 * Draws a framed box with three extra drawEllipse strokes whose end points come from six adjust
 * values or from fixed fractions of the box. The constructor may set a flip matrix on the canvas.
 * drawElement computes the points and shifts the frame so that points lying outside the box stay
 * in view. It then draws the frame and the three strokes, and calls drawShape. drawShape repeats
 * the same point and shift arithmetic so the text lands on the same shifted frame, then trims that
 * frame for line width and alignment before drawing the text.
 */
package app.sheet;

import geom2.AffineMatrix;
import app.sheet.ShapePath;
import geom2.Bounds;
import geom2.Shape;
import app.sheet.UnitConverter;
import geom2.DrawingPen;

class ArrowConnectorShape extends DrawnShape {

    ArrowConnectorShape(RenderContext ctx, float x, float y, ShapeModel n) throws Exception {
        super(ctx, x, y, n);
        // Set flip transform based on rotation value
        AffineMatrix flip = null;
        int cycle = element.getType(); // type 2, 3 or 4 selects one of three flip transforms (as ArrowShape)
        // Each matrix maps a point across the element bounds; for type 2 with a height of 80, y' =
        // -y + 80, so y = 0 lands at 80 and y = 80 lands at 0.
        switch (cycle) {
            case 2:
                // Flip vertically
                flip = new AffineMatrix(1, 0, 0, -1, 0, element.getBounds().getHeight());
                break;
            case 3:
                // Reverse both directions by rotating 180 degrees
                flip = new AffineMatrix(-1, 0, 0, -1, element.getBounds().getWidth(), element.getBounds().getHeight());
                break;
            case 4:
                // Flip horizontally
                flip = new AffineMatrix(-1, 0, 0, 1, element.getBounds().getWidth(), 0);
                break;
            default:
                // Any other type returns here, so the canvas is neither reset nor given
                // a transform.
                return;
        }
        // The reset and the new matrix are applied only when one of the three cases matched.
        canvas.reset();
        canvas.setStroke(flip);
    }

    @Override
    void drawElement() throws Exception {
        ShapePath path = new ShapePath();
        
        float x = element.getX();
        float y = element.getY();
        float w = element.getWidth();
        float h = element.getHeight();

        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        // A non-empty list is read at indices 0 to 5, so it must hold at least six values; each is
        // a fraction of width or height scaled by 100000, so 50000 on a width of 200 gives 100.
        if (element.getAdjustValues() != null
                && element.getAdjustValues().items.size() > 0) {
            x2 = UnitConverter.toFloat(element.getAdjustValues().items.get(5))
                    / 100000.0F * element.getWidth();
            y2 = UnitConverter.toFloat(element.getAdjustValues().items.get(4))
                    / 100000.0F * element.getHeight();
            x3 = UnitConverter.toFloat(element.getAdjustValues().items.get(1))
                    / 100000.0F * element.getWidth();
            y3 = UnitConverter.toFloat(element.getAdjustValues().items.get(0))
                    / 100000.0F * element.getHeight();
            x4 = UnitConverter.toFloat(element.getAdjustValues().items.get(3))
                    / 100000.0F * element.getWidth();
            y4 = UnitConverter.toFloat(element.getAdjustValues().items.get(2))
                    / 100000.0F * element.getHeight();
        } else {
            // Fallback points for a 100 by 80 box: x2 = -46.667, y2 = 90, x3 = -8.333, y3 = 15, x4
            // = -16.667, y4 = 15, so most of them lie left of the box and y2 lies below it.
            x2 = -0.46667f * element.getWidth();
            y2 = 1.125f * element.getHeight();
            x3 = -0.08333f * element.getWidth();
            y3 = 0.1875f * element.getHeight();
            x4 = -0.16667f * element.getWidth();
            y4 = 0.1875f * element.getHeight();
        }
        
        // Points outside the box shift the frame so the whole callout stays visible
        float outerLeft = x4 > (x2 > x3 ? x3 : x2) ? (x2 > x3 ? x3 : x2) : x4;
        // The nested ternaries take the minimum and maximum of the three x and the three y values;
        // with the fallback points on 100 by 80, outerLeft = -46.667, outerRight = -8.333,
        // outerTop = 15 and outerBottom = 90.
        float outerRight = x4 < (x2 < x3 ? x3 : x2) ? (x2 < x3 ? x3 : x2) : x4;
        float outerTop = y4 > (y2 > y3 ? y3 : y2) ? (y2 > y3 ? y3 : y2) : y4;
        float outerBottom = y4 < (y2 < y3 ? y3 : y2) ? (y2 < y3 ? y3 : y2) : y4;
        float translateLeft = 0;
        float translateRight = 0;
        float translateTop = 0;
        float translateBottom = 0;
        
        // A shift is set only on a side that points overrun; the fallback example yields
        // translateLeft = 46.667 and translateBottom = 10, and the other two stay 0.
        if (outerLeft < 0) {
            translateLeft = -outerLeft;
        }
        if (outerTop < 0) {
            translateTop = -outerTop;
        }
        if (outerRight > w) {
            translateRight = outerRight - w;
        }
        if (outerBottom > h) {
            translateBottom = outerBottom - h;
        }
        
        // Mirroring about the width turns the right overrun into a left one, so translateRight
        // replaces translateLeft; in the fallback example x2 becomes 146.667 and the left shift
        // drops to 0.
        if (element.isFlipHorizontal()) {
            x2 = -x2 + w;
            x3 = -x3 + w;
            x4 = -x4 + w;
            
            translateLeft = translateRight;
        }
        
        if (element.isFlipVertical()) {
            y2 = -y2 + h;
            y3 = -y3 + h;
            y4 = -y4 + h;
            
            translateTop = translateBottom;
        }

        // Only the origin moves; width and height stay those of the element, and every later
        // coordinate adds the same translateLeft and translateTop.
        Bounds bounds = new Bounds(x + translateLeft, y + translateTop, w, h);
        
        // This path only serves to resolve the fill for the shifted bounds; the frame itself is
        // drawn with path, which gets its bounds only when a frame is drawn.
        ShapePath p = new ShapePath();
        p.setBounds(bounds);
        Shape shape = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), p);
        DrawingPen pen = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
        
        // A default cell format draws no frame, but the three strokes and the text are still
        // drawn.
        if (!element.getCellFormat().isDefault()) {
            path.setBounds(bounds);
            canvas.drawFrame(shape, path);
        }
        // The three calls chain point 2 to point 4, point 4 to point 3, and then run a vertical
        // span at x3 from the top to the bottom of the shifted frame.
        canvas.drawEllipse(pen, x + x2 + translateLeft, y + y2 + translateTop, x + x4 + translateLeft, y + y4 + translateTop);
        canvas.drawEllipse(pen, x + x4 + translateLeft, y + y4 + translateTop, x + x3 + translateLeft, y + y3 + translateTop);
        canvas.drawEllipse(pen, x + x3 + translateLeft, y + translateTop, x + x3 + translateLeft, y + h + translateTop);
        // The text is drawn last, on top of the frame and the strokes.
        drawShape();
    }

    @Override
    void drawShape() throws Exception {
        float x = element.getX();
        float y = element.getY();
        float w = element.getWidth();
        float h = element.getHeight();

        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;
        // This recomputes the same points as drawElement because only the resulting shifts place
        // the text; the two copies must stay identical or the text drifts off the frame.
        if (element.getAdjustValues() != null
                && element.getAdjustValues().items.size() > 0) {
            x2 = UnitConverter.toFloat(element.getAdjustValues().items.get(5))
                    / 100000.0F * element.getWidth();
            y2 = UnitConverter.toFloat(element.getAdjustValues().items.get(4))
                    / 100000.0F * element.getHeight();
            x3 = UnitConverter.toFloat(element.getAdjustValues().items.get(1))
                    / 100000.0F * element.getWidth();
            y3 = UnitConverter.toFloat(element.getAdjustValues().items.get(0))
                    / 100000.0F * element.getHeight();
            x4 = UnitConverter.toFloat(element.getAdjustValues().items.get(3))
                    / 100000.0F * element.getWidth();
            y4 = UnitConverter.toFloat(element.getAdjustValues().items.get(2))
                    / 100000.0F * element.getHeight();
        } else {
            x2 = -0.46667f * element.getWidth();
            y2 = 1.125f * element.getHeight();
            x3 = -0.08333f * element.getWidth();
            y3 = 0.1875f * element.getHeight();
            x4 = -0.16667f * element.getWidth();
            y4 = 0.1875f * element.getHeight();
        }
        
        float outerLeft = x4 > (x2 > x3 ? x3 : x2) ? (x2 > x3 ? x3 : x2) : x4;
        float outerRight = x4 < (x2 < x3 ? x3 : x2) ? (x2 < x3 ? x3 : x2) : x4;
        float outerTop = y4 > (y2 > y3 ? y3 : y2) ? (y2 > y3 ? y3 : y2) : y4;
        float outerBottom = y4 < (y2 < y3 ? y3 : y2) ? (y2 < y3 ? y3 : y2) : y4;
        float translateLeft = 0;
        float translateRight = 0;
        float translateTop = 0;
        float translateBottom = 0;
        
        if (outerLeft < 0) {
            translateLeft = -outerLeft;
        }
        if (outerTop < 0) {
            translateTop = -outerTop;
        }
        if (outerRight > w) {
            translateRight = outerRight - w;
        }
        if (outerBottom > h) {
            translateBottom = outerBottom - h;
        }
        
        // Only the shifts are swapped here; the mirrored points themselves are not needed because
        // nothing is drawn from them.
        if (element.isFlipHorizontal()) {
            translateLeft = translateRight;
        }
        
        if (element.isFlipVertical()) {
            translateTop = translateBottom;
        }
        
        Bounds bounds = new Bounds(x + translateLeft, y + translateTop, w, h);

        // The inset is half the line width on each axis, so a width of 2 passes -1 and -1 to
        // inflate.
        if (!element.getSizing().isNone()) {
            bounds.inflate(-(element.getSizing().getLineWidth() / 2.0f), -(element.getSizing().getLineWidth() / 2.0f));
        }

        // Alignment codes 7 and 9 move the left edge right by this quarter size; codes 0 and 8
        // shorten the width by it instead, and any other code leaves the bounds alone.
        float quarter = ShapeTextRenderer2.getQuarterSize(element.getFont());

        if (element.getHAlign() == 7 || element.getHAlign() == 9) {
            bounds.setX(bounds.getX() + quarter);
        } else if (element.getHAlign() == 0 || element.getHAlign() == 8) {
            bounds.setWidth(bounds.getWidth() - quarter);
        }

        // A text of exactly one newline draws nothing, even though the bounds were already
        // computed.
        if (element.text().equals("\n")) {
            return;
        }

        ShapeTextRenderer2.drawTextBox(canvas, element, bounds, element.text(), element.getTextDirection(),
                element.getFont(), element.getColor(), element.getHAlign(), element.getVAlign(),
                element.getTextSpacing());
    }
}
