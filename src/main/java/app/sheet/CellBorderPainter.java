/*
 * Draws a five-part outlined shape inside the element's bounds, then its label. drawElement
 * resolves one fill and one stroke style and asks buildBorderPath for parts 0 to 4. It passes each
 * part to canvas.drawFrame with the fill, then to canvas.clipPath with the pen, and each pass has
 * its own guard. buildBorderPath rewrites hfb and wb on every call from the element's size and
 * adjust values.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.UnitConverter;
import geom2.DrawingPen;
import app.sheet.ShapePath;
import geom2.Bounds;
import geom2.Shape;

class CellBorderPainter extends DrawnShape {

    /**
     * Scratch values set by each buildBorderPath call: hfb is a fraction of the element's height,
     * wb a fraction of half its width.
     */
    private float hfb, wb = 0;

    CellBorderPainter(RenderContext context, float x, float y, ShapeModel element) throws Exception {
        super(context, x, y, element);
    }

    @Override
    void drawElement() throws Exception {

        float x = element.getX();
        float y = element.getY();
        float width = element.getWidth();
        float height = element.getHeight();

        // The fill is resolved once for the whole bounding rectangle and reused for all five
        // parts.
        Rect rect = new Bounds(x, y, width, height);
        ShapePath rectangle = new ShapePath();
        rectangle.addRect(rect);

        Shape fill = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), rectangle);
        DrawingPen pen = ShapeTextRenderer2.createStrokeStyle(element.getSizing());

        ShapePath top = buildBorderPath(x, y, width, height, 0);
        ShapePath right = buildBorderPath(x, y, width, height, 1);
        ShapePath bottom = buildBorderPath(x, y, width, height, 2);
        ShapePath left = buildBorderPath(x, y, width, height, 3);
        ShapePath center = buildBorderPath(x, y, width, height, 4);

        // The fill pass runs only for a non-default format and the stroke pass only for non-empty
        // sizing, so either may run without the other.
        if (!element.getCellFormat().isDefault()) {
            canvas.drawFrame(fill, top);
            canvas.drawFrame(fill, right);
            canvas.drawFrame(fill, bottom);
            canvas.drawFrame(fill, left);
            canvas.drawFrame(fill, center);
        }

        if (!element.getSizing().isEmpty()) {
            canvas.clipPath(pen, top);
            canvas.clipPath(pen, right);
            canvas.clipPath(pen, bottom);
            canvas.clipPath(pen, left);
            canvas.clipPath(pen, center);
        }

        // Called after both passes, so the label is drawn last.
        super.drawLabel();

    }

    // pos selects one of the five parts of the outline (0 to 4)
    ShapePath buildBorderPath(float x, float y, float width, float height, int pos) {
        // Positions use the width and height arguments, but hfb and the half width come from the
        // element, so they match only when the element's own size is passed, as drawElement does.
        ShapePath path = new ShapePath();

        float adj = 50000.0f;
        float halfWidth;
        ShapeAdjustValueList list = element.getAdjustValues();
        // Without adjust values hfb is 16667/100000 of the height and adj keeps 50000, which makes
        // wb a quarter of the width; otherwise item 0 scales the height and item 1 replaces adj.
        if (list == null || element.getAdjustValues().items.size() <= 0) {
            hfb = element.getHeight() * 16667.0f / 100000.0f;
            halfWidth = element.getWidth() / 2.0f;
        } else {
            hfb = element.getHeight() * NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000.0f;
            halfWidth = element.getWidth() / 2.0f;
            adj = NumberConverter.toFloat(element.getAdjustValues().items.get(1));
        }

        wb = halfWidth * adj / 100000.0f;

        // Example with width 120, height 60 and no adjust values: hfb = 10.0002, wb = 30, wdiff =
        // 30, hdiff = 49.9998 and d = 10.0002, which is hfb again up to float rounding.
        float wdiff = width / 2.0f - wb;
        float hdiff = height - hfb;
        float d = height - hdiff;

        // Fixed fractions of the width: adj2 and adj3 put the notch tips at 1/8 and 7/8, adj8
        // sizes the arcs, and adj9, adj6, adj7 and adj10 offset lines and arcs.
        float adj2 = 0.125f;
        float adj3 = 0.875f;

        float adj6 = 0.1277f;
        float adj7 = 0.0722f;
        float adj8 = 0.0555f;
        float adj9 = 0.0277f;
        float adj10 = 0.1f;

        // Part 0 is an open lower edge at y + hdiff, then, as a new figure, the sides and upper
        // edge at y; in the example the sides sit at x + 30 and x + 90 and run from y + 52.5 up to
        // y + 2.5.
        if (pos == 0) {

            float left = x + wdiff;
            float bandY = y + hdiff;
            float rx = width * adj8;
            float ry = d / 2.0f;

            path.addArc(left, bandY, rx, ry, 180.0f, 90.0f);

            float inset = width * adj9;
            float innerLeft = left + inset;
            float right = x + width;

            path.addLine(innerLeft, bandY, right - inset - wdiff, bandY);

            float arcX = right - rx - wdiff;

            path.addArc(arcX, bandY, rx, ry, -90.0f, 90.0f);

            path.startFigure();

            float rightEdge = right - wdiff;
            float lowerY = y + height - 3.0f * d / 4.0f;
            float upperY = y + d / 4.0f;

            path.addLine(rightEdge, lowerY, rightEdge, upperY);
            path.addArc(arcX, y, rx, ry, 0.0f, -90.0f);
            path.addLine(rightEdge - inset, y, innerLeft, y);
            path.addArc(left, y, rx, ry, 270.0f, -90.0f);
            path.addLine(left, upperY, left, lowerY);

        } else if (pos == 1) {

            // Part 1 runs from x along y + d to the left side, goes down, draws two arcs, then
            // makes a V notch back to x and closes; in the example the notch tip is at (x + 15, y
            // + 35).
            float bandTop = y + d;
            float left = x + wdiff;

            path.addLine(x, bandTop, left, bandTop);

            float bottom = y + height;

            path.addLine(left, bandTop, left, bottom - 3.0f * d / 4.0f);

            float arcY = y + hdiff;
            float ry = d / 2.0f;
            float rx = width * adj8;

            path.addArc(left, arcY, rx, ry, 180.0f, -90.0f);

            float lineY = bottom - ry;

            path.addLine(width * adj9 + left, lineY, adj10 * width + left, lineY);
            path.addArc(left + width * adj7, arcY + ry, rx, ry, 270.0f, 180.0f);

            float notchX = adj2 * width + x;
            float notchY = hdiff / 2.0f + bandTop;

            path.addLine(x, bottom, notchX, notchY);
            path.addLine(notchX, notchY, x, bandTop);

            path.closeFigure();

        } else if (pos == 2) {

            // Part 2 mirrors part 1 on the right, with its notch tip at x + 105 in the example.
            float right = x + width;
            float bandTop = y + d;
            float rightEdge = right - wdiff;

            path.addLine(right, bandTop, rightEdge, bandTop);

            float bottom = y + height;

            path.addLine(rightEdge, bandTop, rightEdge, bottom - 3.0f * d / 4.0f);

            float rx = width * adj8;
            float arcY = y + hdiff;
            float ry = d / 2.0f;

            path.addArc(right - rx - wdiff, arcY, rx, ry, 0.0f, 90.0f);
            path.addArc(rightEdge - width * adj6, arcY + ry, rx, ry, 270.0f, -180.0f);

            float notchX = x + adj3 * width;
            float notchY = hdiff / 2.0f + bandTop;

            path.addLine(right, bottom, notchX, notchY);
            path.addLine(notchX, notchY, right, bandTop);

            path.closeFigure();

        } else if (pos == 3) {

            // Part 3 is two arcs on the left, then a separate open figure that rises at foldX (x +
            // 45.324 in the example) and turns left along the arc row.
            float left = x + wdiff;
            float arcY = hdiff + y;
            float ry = d / 2.0f;
            float rx = width * adj8;

            path.addArc(left, arcY, rx, ry, 270.0f, -180.0f);
            path.addArc(left + width * adj7, arcY + ry, rx, ry, 270.0f, 90.0f);

            path.startFigure();

            float foldX = width * adj6 + left;

            path.addLine(foldX, y + height - d / 4.0f, foldX, arcY);
            path.addLine(foldX, arcY, left + width * adj9, arcY);

        } else {

            // Part 4, which is also built for any pos outside 0 to 3, mirrors part 3 on the right.
            float right = x + width;
            float rx = width * adj8;
            float arcY = hdiff + y;
            float ry = d / 2.0f;

            path.addArc(right - rx - wdiff, arcY, rx, ry, 270.0f, 180.0f);

            float rightEdge = right - wdiff;
            float foldX = rightEdge - width * adj6;

            path.addArc(foldX, arcY + ry, rx, ry, 270.0f, -90.0f);

            path.startFigure();

            path.addLine(foldX, y + height - d / 4.0f, foldX, arcY);
            path.addLine(foldX, arcY, rightEdge - width * adj9, arcY);

        }

        return path;
    }
}
