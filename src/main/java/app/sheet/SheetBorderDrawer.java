/*
 * Draws a frame with brace-like left and right edges around an element's rectangle, sized by an
 * adjust value, then draws the element's label. When sizing is not hidden, the outline is closed
 * and painted with a shape resolved from the cell format. When sizing is not empty, the same arcs
 * as two open figures go to canvas.clipPath with a pen built from the sizing.
 */
package app.sheet;
import geom2.DrawingPen;

import app.sheet.ShapePath;

class SheetBorderDrawer extends DrawnShape {

    SheetBorderDrawer(RenderContext ctx, float scaleX, float scaleY, ShapeModel shape) throws Exception {
        super(ctx, scaleX, scaleY, shape);
    }

    @Override
    void drawElement() throws Exception {
        float x = element.getX();
        float y = element.getY();
        float w = element.getRect().getWidth();
        float h = element.getRect().getHeight();

        new geom2.Bounds(x, y, w, h);
        DrawingPen sizeNode = ShapeTextRenderer2.createStrokeStyle(element.getSizing());
        float l3;
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            l3 = NumberConverter.toFloat(element.getAdjustValues().items.get(0));
        } else {
            // Without adjust values the default of 8333 is used.
            l3 = 8333;
        }
        // The value is scaled by the shorter side out of 100000: with w 200 and h 100, 8333 * 100
        // / 100000 gives 8.333.
        l3 = l3 * (w > h ? h : w) / 100000.0f;
        boolean paintBrd = !element.getSizing().isHidden();
        if (paintBrd) {
            ShapePath path = new ShapePath();
            // Four arcs of radius l3 form the right edge. It curves in from the top corner, runs
            // to a point at x + w at mid-height and returns to the bottom corner.
            path.addArc(x + w - 3 * l3, y, 2 * l3, 2 * l3, 270, 90);
            path.addArc(x + w - l3, y + h / 2 - 2 * l3, 2 * l3, 2 * l3, 180, -90);
            path.addArc(x + w - l3, y + h / 2, 2 * l3, 2 * l3, 270, -90);
            path.addArc(x + w - 3 * l3, y + h - 2 * l3, 2 * l3, 2 * l3, 0, 90);

            // The left edge mirrors it with its point reaching x at mid-height, and closePath
            // joins the two ends.
            path.addArc(x + l3, y + h - 2 * l3, 2 * l3, 2 * l3, 90, 90);
            path.addArc(x - l3, y + h / 2, 2 * l3, 2 * l3, 0, -90);
            path.addArc(x - l3, y + h / 2 - 2 * l3, 2 * l3, 2 * l3, 90, -90);
            path.addArc(x + l3, y, 2 * l3, 2 * l3, 180, 90);
            path.closePath();
            geom2.Shape f = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), path);
            canvas.drawFrame(f, path);
        }
        boolean fill = !element.getSizing().isEmpty();
        if (fill) {
            ShapePath path = new ShapePath();
            // startFigure before each side keeps the two edges as separate figures that are not
            // joined.
            path.startFigure();
            path.addArc(x + w - 3 * l3, y, 2 * l3, 2 * l3, 270, 90);
            path.addArc(x + w - l3, y + h / 2 - 2 * l3, 2 * l3, 2 * l3, 180, -90);
            path.addArc(x + w - l3, y + h / 2, 2 * l3, 2 * l3, 270, -90);
            path.addArc(x + w - 3 * l3, y + h - 2 * l3, 2 * l3, 2 * l3, 0, 90);
            path.startFigure();

            path.addArc(x + l3, y + h - 2 * l3, 2 * l3, 2 * l3, 90, 90);
            path.addArc(x - l3, y + h / 2, 2 * l3, 2 * l3, 0, -90);
            path.addArc(x - l3, y + h / 2 - 2 * l3, 2 * l3, 2 * l3, 90, -90);
            path.addArc(x + l3, y, 2 * l3, 2 * l3, 180, 90);

            path.startFigure();
            canvas.clipPath(sizeNode, path);
        }
        // The label is drawn after both blocks, whether or not either of them ran.
        super.drawLabel();
    }
}
