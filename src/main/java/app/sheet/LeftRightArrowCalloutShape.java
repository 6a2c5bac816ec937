/*
 * Builds the outline and label area for a shape made of a central box with a horizontal arrow
 * pointing out of each side. createPath turns the bounds and up to four adjustment values into one
 * 18-point polygon. drawLabel narrows the element's own rectangle to the box's width before
 * drawing text, and both use the same default box width of 48123/100000 of the rect width.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.UnitConverter;
import geom2.Bounds;
import app.sheet.Point;
import app.sheet.ShapePath;

class LeftRightArrowCalloutShape extends DrawnShape {

    LeftRightArrowCalloutShape(RenderContext sheetView, float x, float y, ShapeModel sDrawing) throws Exception {
        super(sheetView, x, y, sDrawing);
    }

    @Override
    ShapePath createPath(Rect rect) {
        ShapePath path = new ShapePath();
        float centerWidth;
        float shaftThickness;
        float headHalfHeight;
        // Every size except the box width scales with the shorter side. Example for a 200 by 100
        // rect with no adjustments: min is 100, the shaft thickness is 25, head length and head
        // half-height are both 25, and the box width is 96.246.
        float min = Math.min(rect.getWidth(), rect.getHeight());
        float thickness = min * 0.25f;
        float headLength = (min * 25000.0f) / 100000.0f;
        float defaultCenterWidth = (rect.getWidth() * 48123.0f) / 100000.0f;
        // adjustment values are scaled by 100000
        if (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 0) {
            shaftThickness = thickness;
            headHalfHeight = headLength;
            centerWidth = defaultCenterWidth;
        } else {
            thickness = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f) * min;
            float adjHalfHeight = min * NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0f;
            float adjHeadLength = (min * NumberConverter.toFloat(this.element.getAdjustValues().items.get(2))) / 100000.0f;
            centerWidth = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(3)) * rect.getWidth()) / 100000.0f;
            headHalfHeight = adjHalfHeight;
            shaftThickness = thickness;
            headLength = adjHeadLength;
        }
        // The outline starts at the left tip at mid-height and runs over the left head and the
        // shaft's upper edge to the box's top edge. It crosses the box, follows the right shaft to
        // the right tip at index 9, then mirrors back along the bottom. The box spans the full
        // height and is centred with its left edge at left + (width - centerWidth) / 2, which is
        // 51.877 in the example above.
        Point[] points = new Point[18];
        points[0] = new Point(rect.getLeft(), rect.getTop() + (rect.getHeight() / 2.0f));
        points[1] = new Point(rect.getLeft() + headLength, ((rect.getTop() + (rect.getHeight() / 2.0f)) - headHalfHeight));
        points[2] = new Point(rect.getLeft() + headLength, ((rect.getTop() + (rect.getHeight() / 2.0f)) - (shaftThickness / 2.0f)));
        points[3] = new Point(rect.getLeft() + ((rect.getWidth() - centerWidth) / 2.0f), ((rect.getTop() + (rect.getHeight() / 2.0f)) - (shaftThickness / 2.0f)));
        points[4] = new Point(rect.getLeft() + ((rect.getWidth() - centerWidth) / 2.0f), rect.getTop());
        points[5] = new Point(rect.getLeft() + ((rect.getWidth() - centerWidth) / 2.0f) + centerWidth, rect.getTop());
        points[6] = new Point(rect.getLeft() + ((rect.getWidth() - centerWidth) / 2.0f) + centerWidth, ((rect.getTop() + (rect.getHeight() / 2.0f)) - (shaftThickness / 2.0f)));
        points[7] = new Point((rect.getLeft() + rect.getWidth()) - headLength, ((rect.getTop() + (rect.getHeight() / 2.0f)) - (shaftThickness / 2.0f)));
        points[8] = new Point((rect.getLeft() + rect.getWidth()) - headLength, ((rect.getTop() + (rect.getHeight() / 2.0f)) - headHalfHeight));
        points[9] = new Point(rect.getLeft() + rect.getWidth(), rect.getTop() + (rect.getHeight() / 2.0f));
        points[10] = new Point((rect.getLeft() + rect.getWidth()) - headLength, rect.getTop() + (rect.getHeight() / 2.0f) + headHalfHeight);
        // Mid-height minus half the thickness plus the full thickness gives the shaft's lower
        // edge, mid-height + shaftThickness / 2.
        points[11] = new Point((rect.getLeft() + rect.getWidth()) - headLength, (rect.getTop() + (rect.getHeight() / 2.0f)) - (shaftThickness / 2.0f) + shaftThickness);
        points[12] = new Point(rect.getLeft() + ((rect.getWidth() - centerWidth) / 2.0f) + centerWidth, (rect.getTop() + (rect.getHeight() / 2.0f)) - (shaftThickness / 2.0f) + shaftThickness);
        points[13] = new Point(rect.getLeft() + ((rect.getWidth() - centerWidth) / 2.0f) + centerWidth, rect.getTop() + rect.getHeight());
        points[14] = new Point(rect.getLeft() + ((rect.getWidth() - centerWidth) / 2.0f), rect.getTop() + rect.getHeight());
        points[15] = new Point(rect.getLeft() + ((rect.getWidth() - centerWidth) / 2.0f), (rect.getTop() + (rect.getHeight() / 2.0f)) - (shaftThickness / 2.0f) + shaftThickness);
        points[16] = new Point(rect.getLeft() + headLength, (rect.getTop() + (rect.getHeight() / 2.0f)) - (shaftThickness / 2.0f) + shaftThickness);
        points[17] = new Point(rect.getLeft() + headLength, rect.getTop() + (rect.getHeight() / 2.0f) + headHalfHeight);
        path.addPolygon(points);
        return path;
    }

    @Override
    void drawLabel() throws Exception {
        float width;
        float factor;
        // Starts from the element's rectangle rather than a passed-in one, copied into a new
        // Bounds so that narrowing it below does not alter the element's own rectangle.
        Rect rect = new Bounds(this.element.getRect().getLeft(), this.element.getRect().getTop(), this.element.getRect().getWidth(), this.element.getRect().getHeight());
        // Only adjustment 3 is used here, so a non-empty list must hold at least four entries.
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            width = rect.getWidth();
            factor = NumberConverter.toFloat(this.element.getAdjustValues().items.get(3));
        } else {
            width = rect.getWidth();
            factor = 48123.0f;
        }
        // text goes into the centred middle band
        float newWidth = ((width * factor) / 100000.0f);
        // Example: a width of 200 with the default factor gives 96.246, so the left edge moves
        // right by 51.877.
        rect.setLeft(rect.getLeft() + ((rect.getWidth() - newWidth) / 2.0f));
        rect.setWidth(newWidth);
        drawLabelText(rect);
    }
}
