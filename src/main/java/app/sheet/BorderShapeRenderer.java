/*
 * Draws a box-like rectangle: a plain front face plus two tinted depth faces, placed according to
 * the element's variant 1 to 4, then an outline over the same faces, then the label on the front
 * face. drawElement runs these passes in that order and rebuilds the seven corner points in each
 * pass, because either pass may be skipped on its own. The depth, held in thickness, is a fraction
 * of the height taken from the first adjustment value. A thickness of zero turns the shape into a
 * plain rectangle in both passes. The inherited drawLabelText gets the front-face rect, and the
 * clip is cleared last.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;

import geom2.DrawingPen;

class BorderShapeRenderer extends DrawnShape {

    BorderShapeRenderer(RenderContext scene, float x, float y, ShapeModel element) throws Exception {
        super(scene, x, y, element);
    }

    /**
     * Fills run only when the cell format is not default, and the outline only when sizing is not
     * none; the label and the clip reset happen in every case.
     */
    @Override
    void drawElement() throws Exception {
        // x and y equal initialLeft and initialTop; the corner code below uses the fields and the
        // tint rects use these locals.
        float x = initialLeft;
        float y = initialTop;
        float width = element.getRect().getWidth();
        float height = element.getRect().getHeight();
        // Only rect's width and height are read below; positions always come from initialLeft and
        // initialTop.
        Rect rect = new geom2.Bounds(x, y, width, height);
        canvas.getCanvasInfo();
        canvas.setFlag(4, true);

        // The untinted fill and the stroke style are resolved once and shared by every variant and
        // both passes.
        geom2.Shape fillColor = ShapeTextRenderer2.resolveFill(element.getCellFormat(), rect);
        DrawingPen strokeColor = ShapeTextRenderer2.createStrokeStyle(element.getSizing());

        ShapePath borderPath = new ShapePath();
        // Each variant uses seven points: the six corners of the outer outline and the one inner
        // corner where the front face meets both depth faces, which is index 3 in variants 1, 2
        // and 4 and index 4 in variant 3.
        app.sheet.Point[] vertexArray = new app.sheet.Point[7];

        // Bevel thickness from the first adjustment value, else 24% of the height
        float thickness;
        // Example: height 80 with a first value of 25000 gives 80 * 25000 / 100000 = 20; with no
        // values it gives 80 * 0.24 = 19.2. A first value of 0 gives thickness 0 and the plain
        // rectangle path.
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0)
            thickness = (rect.getHeight() * NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000.0F);
        else thickness = rect.getHeight() * 0.24F;

        // A default cell format skips all filling, but the outline may still be drawn below.
        if (!element.getCellFormat().isDefault()) {
            if (thickness == 0) {
                // With no depth, the whole bounds get the untinted fill and no faces are built.
                canvas.drawImage(fillColor, rect);
            } else {
                // Each variant fills three faces: one plain, two with their own tint
                switch (element.getVariant()) {
                    // Variant 1 puts the depth above and to the right. With w 100, h 80 and t 20,
                    // face 0-1-2-3 is the top slant, 0-3-5-6 is the front rectangle from (x, y+20)
                    // to (x+80, y+80), and 3-2-4-5 is the right slant.
                    case 1:
                        vertexArray[0] = new app.sheet.Point(initialLeft, initialTop + thickness);
                        vertexArray[1] = new app.sheet.Point(initialLeft + thickness, initialTop);
                        vertexArray[2] = new app.sheet.Point(rect.getWidth() + initialLeft, initialTop);
                        vertexArray[3] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, initialTop + thickness);
                        vertexArray[4] = new app.sheet.Point(rect.getWidth() + initialLeft, rect.getHeight() - thickness + initialTop);
                        vertexArray[5] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, rect.getHeight() + initialTop);
                        vertexArray[6] = new app.sheet.Point(initialLeft, rect.getHeight() + initialTop);

                        ShapePath fillPath = new ShapePath();
                        // The tinted fill is resolved over the band the face lies in, here the top
                        // band of height thickness, and not over the whole bounds.
                        Rect tintRect = new geom2.Bounds(x, y, width, thickness);
                        fillPath.addSegment(vertexArray[0], vertexArray[1]);
                        fillPath.addSegment(vertexArray[1], vertexArray[2]);
                        fillPath.addSegment(vertexArray[2], vertexArray[3]);
                        fillPath.addSegment(vertexArray[3], vertexArray[0]);
                        fillPath.close();
                        // Horizontal slants get tint arguments 1.0 and 20, vertical slants get 0.8
                        // and 0, and the front face gets the untinted fill; all four variants keep
                        // this pairing.
                        canvas.drawFrame(ShapeTextRenderer2.resolveFillWithTint(element.getCellFormat(), tintRect, 1.0F, 20.0F), fillPath);

                        fillPath = new ShapePath();
                        tintRect = new geom2.Bounds(x, y + thickness, width, height - thickness);
                        fillPath.addSegment(vertexArray[0], vertexArray[3]);
                        fillPath.addSegment(vertexArray[3], vertexArray[5]);
                        fillPath.addSegment(vertexArray[5], vertexArray[6]);
                        fillPath.addSegment(vertexArray[6], vertexArray[0]);
                        fillPath.close();
                        // The front face gets the same untinted fill that a zero thickness gives
                        // the whole rect.
                        canvas.drawFrame(fillColor, fillPath);

                        fillPath = new ShapePath();
                        // The right slant is resolved over the right band, whose width is
                        // thickness.
                        tintRect = new geom2.Bounds(x + width - thickness, y, thickness, height);

                        fillPath.addSegment(vertexArray[3], vertexArray[2]);
                        fillPath.addSegment(vertexArray[2], vertexArray[4]);
                        fillPath.addSegment(vertexArray[4], vertexArray[5]);
                        fillPath.addSegment(vertexArray[5], vertexArray[3]);
                        fillPath.close();
                        canvas.drawFrame(ShapeTextRenderer2.resolveFillWithTint(element.getCellFormat(), tintRect, 0.8F, .0F), fillPath);
                        break;

                    // Variant 2 puts the depth below and to the right: 0-1-2-3 is the front
                    // rectangle at the top left, 3-2-4-5 is the right slant and 0-3-5-6 is the
                    // bottom slant.
                    case 2:
                        vertexArray[0] = new app.sheet.Point(initialLeft, rect.getHeight() - thickness + initialTop);
                        vertexArray[1] = new app.sheet.Point(initialLeft, initialTop);
                        vertexArray[2] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, initialTop);
                        vertexArray[3] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, rect.getHeight() - thickness + initialTop);
                        vertexArray[4] = new app.sheet.Point(rect.getWidth() + initialLeft, initialTop + thickness);
                        vertexArray[5] = new app.sheet.Point(rect.getWidth() + initialLeft, rect.getHeight() + initialTop);
                        vertexArray[6] = new app.sheet.Point(initialLeft + thickness, rect.getHeight() + initialTop);

                        // fillPath and tintRect are declared in case 1. Cases 2 and 3 only assign
                        // them and case 4 assigns tintRect, which Java allows within one switch
                        // block, so moving those declarations stops the later cases compiling.
                        fillPath = new ShapePath();
                        tintRect = new geom2.Bounds(x, y, width, thickness);
                        fillPath.addSegment(vertexArray[0], vertexArray[1]);
                        fillPath.addSegment(vertexArray[1], vertexArray[2]);
                        fillPath.addSegment(vertexArray[2], vertexArray[3]);
                        fillPath.addSegment(vertexArray[3], vertexArray[0]);
                        fillPath.close();
                        canvas.drawFrame(fillColor, fillPath);

                        fillPath = new ShapePath();
                        tintRect = new geom2.Bounds(x + width - thickness, y, thickness, height);
                        fillPath.addSegment(vertexArray[3], vertexArray[2]);
                        fillPath.addSegment(vertexArray[2], vertexArray[4]);
                        fillPath.addSegment(vertexArray[4], vertexArray[5]);
                        fillPath.addSegment(vertexArray[5], vertexArray[3]);
                        fillPath.close();
                        canvas.drawFrame(ShapeTextRenderer2.resolveFillWithTint(element.getCellFormat(), tintRect, 0.8F, .0F), fillPath);

                        fillPath = new ShapePath();
                        // The bottom slant is resolved over the bottom band of height thickness.
                        tintRect = new geom2.Bounds(x, y + height - thickness, width, thickness);
                        fillPath.addSegment(vertexArray[0], vertexArray[3]);
                        fillPath.addSegment(vertexArray[3], vertexArray[5]);
                        fillPath.addSegment(vertexArray[5], vertexArray[6]);
                        fillPath.addSegment(vertexArray[6], vertexArray[0]);
                        fillPath.close();
                        canvas.drawFrame(ShapeTextRenderer2.resolveFillWithTint(element.getCellFormat(), tintRect, 1.0F, 20.0F), fillPath);
                        break;

                    // Variant 3 puts the depth below and to the left: 1-2-3-4 is the front
                    // rectangle from (x+t, y) to (x+w, y+h-t), 1-4-5-0 is the left slant and
                    // 4-5-6-3 is the bottom slant. The inner corner is vertex 4 here.
                    case 3:
                        vertexArray[0] = new app.sheet.Point(initialLeft, initialTop + thickness);
                        vertexArray[1] = new app.sheet.Point(initialLeft + thickness, initialTop);
                        vertexArray[2] = new app.sheet.Point(rect.getWidth() + initialLeft, initialTop);
                        vertexArray[3] = new app.sheet.Point(rect.getWidth() + initialLeft, rect.getHeight() - thickness + initialTop);
                        vertexArray[4] = new app.sheet.Point(initialLeft + thickness, rect.getHeight() - thickness + initialTop);
                        vertexArray[5] = new app.sheet.Point(initialLeft, rect.getHeight() + initialTop);
                        vertexArray[6] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, rect.getHeight() + initialTop);

                        fillPath = new ShapePath();
                        tintRect = new geom2.Bounds(x, y, width, thickness);
                        fillPath.addSegment(vertexArray[1], vertexArray[2]);
                        fillPath.addSegment(vertexArray[2], vertexArray[3]);
                        fillPath.addSegment(vertexArray[3], vertexArray[4]);
                        fillPath.addSegment(vertexArray[4], vertexArray[1]);
                        fillPath.close();
                        canvas.drawFrame(fillColor, fillPath);

                        fillPath = new ShapePath();
                        tintRect = new geom2.Bounds(x, y, width, thickness);
                        fillPath.addSegment(vertexArray[1], vertexArray[4]);
                        fillPath.addSegment(vertexArray[4], vertexArray[5]);
                        fillPath.addSegment(vertexArray[5], vertexArray[0]);
                        fillPath.addSegment(vertexArray[0], vertexArray[1]);
                        fillPath.close();

                        canvas.drawFrame(ShapeTextRenderer2.resolveFillWithTint(element.getCellFormat(), tintRect, 0.8F, .0F), fillPath);

                        fillPath = new ShapePath();
                        tintRect = new geom2.Bounds(x, y, width, thickness);
                        fillPath.addSegment(vertexArray[4], vertexArray[5]);
                        fillPath.addSegment(vertexArray[5], vertexArray[6]);
                        fillPath.addSegment(vertexArray[6], vertexArray[3]);
                        fillPath.addSegment(vertexArray[3], vertexArray[4]);
                        fillPath.close();
                        canvas.drawFrame(ShapeTextRenderer2.resolveFillWithTint(element.getCellFormat(), tintRect, 1.0F, 20.0F), fillPath);
                        break;

                    // Variant 4 puts the depth above and to the left: 0-1-2-3 is the top slant,
                    // 3-0-6-5 is the left slant and 3-2-4-5 is the front rectangle from (x+t, y+t)
                    // to (x+w, y+h).
                    case 4:
                        vertexArray[0] = new app.sheet.Point(initialLeft, initialTop);
                        vertexArray[1] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, initialTop);
                        vertexArray[2] = new app.sheet.Point(rect.getWidth() + initialLeft, initialTop + thickness);
                        vertexArray[3] = new app.sheet.Point(initialLeft + thickness, initialTop + thickness);
                        vertexArray[4] = new app.sheet.Point(rect.getWidth() + initialLeft, rect.getHeight() + initialTop);
                        vertexArray[5] = new app.sheet.Point(initialLeft + thickness, rect.getHeight() + initialTop);
                        vertexArray[6] = new app.sheet.Point(initialLeft, rect.getHeight() - thickness + initialTop);

                        // borderPath is reused for the faces here. The outline pass creates a new
                        // ShapePath before adding to it, so these segments never reach the
                        // outline.
                        borderPath = new ShapePath();
                        tintRect = new geom2.Bounds(x, y, width, thickness);
                        borderPath.addSegment(vertexArray[0], vertexArray[1]);
                        borderPath.addSegment(vertexArray[1], vertexArray[2]);
                        borderPath.addSegment(vertexArray[2], vertexArray[3]);
                        borderPath.addSegment(vertexArray[3], vertexArray[0]);
                        borderPath.close();
                        canvas.drawFrame(ShapeTextRenderer2.resolveFillWithTint(element.getCellFormat(), tintRect, 1.0F, 20.0F), borderPath);

                        borderPath = new ShapePath();
                        tintRect = new geom2.Bounds(x, y, width, thickness);
                        borderPath.addSegment(vertexArray[3], vertexArray[0]);
                        borderPath.addSegment(vertexArray[0], vertexArray[6]);
                        borderPath.addSegment(vertexArray[6], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[3]);
                        borderPath.close();
                        canvas.drawFrame(ShapeTextRenderer2.resolveFillWithTint(element.getCellFormat(), tintRect, 0.8F, .0F), borderPath);

                        borderPath = new ShapePath();
                        tintRect = new geom2.Bounds(x, y, width, thickness);
                        borderPath.addSegment(vertexArray[3], vertexArray[2]);
                        borderPath.addSegment(vertexArray[2], vertexArray[4]);
                        borderPath.addSegment(vertexArray[4], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[3]);
                        borderPath.close();
                        canvas.drawFrame(fillColor, borderPath);
                        break;
                }
            }
        }

        // rect2 starts as the whole rectangle when the thickness is 0, else as the front face of
        // the variant. It stays an empty Bounds only when the variant is outside 1 to 4.
        Rect rect2 = new geom2.Bounds();
        // The front face moves right by thickness when the depth is on the left (variants 3 and 4)
        // and down when it is on top (variants 1 and 4). Example: variant 4 with x 10, y 5 and t
        // 20 gives a label origin of (30, 25).
        float labelLeft = (element.getVariant() == 3 || element.getVariant() == 4) ? x + thickness : x;
        float labelTop = (element.getVariant() == 1 || element.getVariant() == 4) ? y + thickness : y;
        // A zero thickness puts the label over the whole bounds, whatever the variant.
        if (thickness == 0) rect2 = new geom2.Bounds(x, y, width, height);
        else if (element.getVariant() >= 1 && element.getVariant() <= 4)
            rect2 = new geom2.Bounds(labelLeft, labelTop, width - thickness, height - thickness);
        // With sizing none, rect2 keeps the value just computed and no outline is drawn.
        if (!element.getSizing().isNone()) {

            if (thickness == 0) {
                // The int casts truncate, so x 10.7 becomes 10 and fractional sizes lose less than
                // one unit.
                canvas.fillIntRect(strokeColor, (int) x, (int) y, (int) width, (int) height);
            } else {

                // The corners are rebuilt because the fill pass is skipped for a default cell
                // format, which would leave vertexArray holding nulls.
                switch (element.getVariant()) {
                    case 1:
                        borderPath = new ShapePath();
                        vertexArray[0] = new app.sheet.Point(initialLeft, initialTop + thickness);
                        vertexArray[1] = new app.sheet.Point(initialLeft + thickness, initialTop);
                        vertexArray[2] = new app.sheet.Point(rect.getWidth() + initialLeft, initialTop);
                        vertexArray[3] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, initialTop + thickness);
                        vertexArray[4] = new app.sheet.Point(rect.getWidth() + initialLeft, rect.getHeight() - thickness + initialTop);
                        vertexArray[5] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, rect.getHeight() + initialTop);
                        vertexArray[6] = new app.sheet.Point(initialLeft, rect.getHeight() + initialTop);

                        // One path carries the edges of all three faces in the fill pass's order,
                        // so edges shared by two faces, such as 0-3 here, are added twice.
                        borderPath.addSegment(vertexArray[0], vertexArray[1]);
                        borderPath.addSegment(vertexArray[1], vertexArray[2]);
                        borderPath.addSegment(vertexArray[2], vertexArray[3]);
                        borderPath.addSegment(vertexArray[3], vertexArray[0]);
                        borderPath.addSegment(vertexArray[0], vertexArray[3]);
                        borderPath.addSegment(vertexArray[3], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[6]);
                        borderPath.addSegment(vertexArray[6], vertexArray[0]);
                        borderPath.addSegment(vertexArray[3], vertexArray[2]);
                        borderPath.addSegment(vertexArray[2], vertexArray[4]);
                        borderPath.addSegment(vertexArray[4], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[3]);
                        borderPath.close();
                        canvas.clipPath(strokeColor, borderPath);

                        // Vertex 0 is (x, y + thickness), so this rect is the same front face that
                        // labelLeft and labelTop gave above.
                        rect2 = new geom2.Bounds(vertexArray[0].getXCoord(), vertexArray[0].getYCoord(), rect.getWidth() - thickness, rect.getHeight() - thickness);
                        break;

                    case 2:
                        borderPath = new ShapePath();
                        vertexArray[0] = new app.sheet.Point(initialLeft, rect.getHeight() - thickness + initialTop);
                        vertexArray[1] = new app.sheet.Point(initialLeft, initialTop);
                        vertexArray[2] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, initialTop);
                        vertexArray[3] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, rect.getHeight() - thickness + initialTop);
                        vertexArray[4] = new app.sheet.Point(rect.getWidth() + initialLeft, initialTop + thickness);
                        vertexArray[5] = new app.sheet.Point(rect.getWidth() + initialLeft, rect.getHeight() + initialTop);
                        vertexArray[6] = new app.sheet.Point(initialLeft + thickness, rect.getHeight() + initialTop);

                        borderPath.addSegment(vertexArray[0], vertexArray[1]);
                        borderPath.addSegment(vertexArray[1], vertexArray[2]);
                        borderPath.addSegment(vertexArray[2], vertexArray[3]);
                        borderPath.addSegment(vertexArray[3], vertexArray[0]);
                        borderPath.addSegment(vertexArray[3], vertexArray[2]);
                        borderPath.addSegment(vertexArray[2], vertexArray[4]);
                        borderPath.addSegment(vertexArray[4], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[3]);
                        borderPath.addSegment(vertexArray[0], vertexArray[3]);
                        borderPath.addSegment(vertexArray[3], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[6]);
                        borderPath.addSegment(vertexArray[6], vertexArray[0]);
                        borderPath.close();
                        canvas.clipPath(strokeColor, borderPath);

                        // Vertex 1 is (x, y), the top-left corner of variant 2's front rectangle.
                        rect2 = new geom2.Bounds(vertexArray[1].getXCoord(), vertexArray[1].getYCoord(), rect.getWidth() - thickness, rect.getHeight() - thickness);
                        break;

                    case 3:
                        borderPath = new ShapePath();
                        vertexArray[0] = new app.sheet.Point(initialLeft, initialTop + thickness);
                        vertexArray[1] = new app.sheet.Point(initialLeft + thickness, initialTop);
                        vertexArray[2] = new app.sheet.Point(rect.getWidth() + initialLeft, initialTop);
                        vertexArray[3] = new app.sheet.Point(rect.getWidth() + initialLeft, rect.getHeight() - thickness + initialTop);
                        vertexArray[4] = new app.sheet.Point(initialLeft + thickness, rect.getHeight() - thickness + initialTop);
                        vertexArray[5] = new app.sheet.Point(initialLeft, rect.getHeight() + initialTop);
                        vertexArray[6] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, rect.getHeight() + initialTop);

                        borderPath.addSegment(vertexArray[1], vertexArray[2]);
                        borderPath.addSegment(vertexArray[2], vertexArray[3]);
                        borderPath.addSegment(vertexArray[3], vertexArray[4]);
                        borderPath.addSegment(vertexArray[4], vertexArray[1]);
                        borderPath.addSegment(vertexArray[1], vertexArray[4]);
                        borderPath.addSegment(vertexArray[4], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[0]);
                        borderPath.addSegment(vertexArray[0], vertexArray[1]);
                        borderPath.addSegment(vertexArray[4], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[6]);
                        borderPath.addSegment(vertexArray[6], vertexArray[3]);
                        borderPath.addSegment(vertexArray[3], vertexArray[4]);
                        borderPath.close();
                        canvas.clipPath(strokeColor, borderPath);

                        // Vertex 1 is (x + thickness, y), the top-left corner of variant 3's front
                        // face.
                        rect2 = new geom2.Bounds(vertexArray[1].getXCoord(), vertexArray[1].getYCoord(), rect.getWidth() - thickness, rect.getHeight() - thickness);
                        break;

                    case 4:
                        borderPath = new ShapePath();
                        vertexArray[0] = new app.sheet.Point(initialLeft, initialTop);
                        vertexArray[1] = new app.sheet.Point(rect.getWidth() - thickness + initialLeft, initialTop);
                        vertexArray[2] = new app.sheet.Point(rect.getWidth() + initialLeft, initialTop + thickness);
                        vertexArray[3] = new app.sheet.Point(initialLeft + thickness, initialTop + thickness);
                        vertexArray[4] = new app.sheet.Point(rect.getWidth() + initialLeft, rect.getHeight() + initialTop);
                        vertexArray[5] = new app.sheet.Point(initialLeft + thickness, rect.getHeight() + initialTop);
                        vertexArray[6] = new app.sheet.Point(initialLeft, rect.getHeight() - thickness + initialTop);

                        borderPath.addSegment(vertexArray[0], vertexArray[1]);
                        borderPath.addSegment(vertexArray[1], vertexArray[2]);
                        borderPath.addSegment(vertexArray[2], vertexArray[3]);
                        borderPath.addSegment(vertexArray[3], vertexArray[0]);
                        borderPath.addSegment(vertexArray[3], vertexArray[0]);
                        borderPath.addSegment(vertexArray[0], vertexArray[6]);
                        borderPath.addSegment(vertexArray[6], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[3]);
                        borderPath.addSegment(vertexArray[3], vertexArray[2]);
                        borderPath.addSegment(vertexArray[2], vertexArray[4]);
                        borderPath.addSegment(vertexArray[4], vertexArray[5]);
                        borderPath.addSegment(vertexArray[5], vertexArray[3]);
                        borderPath.close();
                        canvas.clipPath(strokeColor, borderPath);

                        // Vertex 3 is the inner corner (x + thickness, y + thickness), where
                        // variant 4's front face starts.
                        rect2 = new geom2.Bounds(vertexArray[3].getXCoord(), vertexArray[3].getYCoord(), rect.getWidth() - thickness, rect.getHeight() - thickness);
                        break;
                }
            }
        }

        // The text is placed in rect2 only, so it stays on the front face and does not cover the
        // slanted faces.
        super.drawLabelText(rect2);
        // Clears the clip after the label is drawn so that it does not limit later drawing on the
        // canvas.
        canvas.setClip(null);
    }
}
