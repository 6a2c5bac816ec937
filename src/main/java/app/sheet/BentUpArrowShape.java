/*
 * Builds a closed nine-point outline of a bent arrow: a bar along one horizontal edge of the
 * bounds, a stem of the same thickness rising from the bar's far end, and a triangular head on top
 * of the stem. createPath reads up to three adjust values scaled by the shorter side of the
 * bounds. It picks one of four mirrored layouts from the element's variant and hands the points to
 * a ShapePath as a single polygon.
 */
package app.sheet;

import geom2.Rect;

import geom2.Path;
import geom2.Bounds;
import app.sheet.Point;
import app.sheet.UnitConverter;

class BentUpArrowShape extends DrawnShape {
    BentUpArrowShape(RenderContext canvasInfo, float root3, float root4, ShapeModel element) throws Exception {
        super(canvasInfo, root3, root4, element);
    }

    @Override // app.sheet.DrawnShape
    Path createPath(Rect boundsRect) {
        float adj1;
        float size1;
        float size2;
        float left = boundsRect.getX();
        float top = boundsRect.getY();
        float width = boundsRect.getWidth();
        float height = boundsRect.getHeight();
        float min = Math.min(width, height);
        // With no adjust values, each size is a quarter of the shorter side, so a wide bounds does
        // not thicken the bar or head. A non-empty list must hold at least three entries, since
        // items 0 to 2 are read. Each entry is in units of 1/100000 of that side, so 25000 gives
        // the same quarter.
        if (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 0) {
            float adjDiameter = 0.25f * min;
            float adjCenterX = 0.25f * min;
            float adjCenterY = 0.25f * min;
            adj1 = adjDiameter;
            size1 = adjCenterX;
            size2 = adjCenterY;
        } else {
            float diameterR = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f) * min;
            float centerXR = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) * min) / 100000.0f;
            // adj1 is the thickness of bar and stem, size1 the half-width of the head, and size2
            // the height of the head.
            adj1 = diameterR;
            size1 = centerXR;
            size2 = (min * NumberConverter.toFloat(this.element.getAdjustValues().items.get(2))) / 100000.0f;
        }
        ShapePath path2 = new ShapePath();
        // x is the distance from the head's outer edge to the stem's outer edge, which centres a
        // stem of width adj1 under the apex.
        float x = size1 - adj1 / 2.0f;
        Point[] points = new Point[9];
        int i = this.element.getVariant();
        // Variant 1 puts the head pointing up at the right and the bar along the bottom. Example
        // with bounds 0,0,200,100 and defaults (all sizes 25, x 12.5): the apex is at (175,0), the
        // head base is at y 25 from x 150 to 200, the stem runs from x 162.5 to 187.5, and the bar
        // runs from y 75 to 100.
        if (i == 1) {
            float armY = size2 + top;
            points[0] = new Point(width - 2.0f * size1 + left, armY);
            points[1] = new Point(width - size1 + left, top);
            points[2] = new Point(left + width, armY);
            float stemX = width - x + left;
            points[3] = new Point(stemX, armY);
            float bottom = top + height;
            points[4] = new Point(stemX, bottom);
            points[5] = new Point(left, bottom);
            float baseY = top + (height - adj1);
            points[6] = new Point(left, baseY);
            float innerX = left + (width - adj1 - x);
            points[7] = new Point(innerX, baseY);
            points[8] = new Point(innerX, armY);
        } else if (i == 2) {
            float bottom = height + top;
            float armY = bottom - size2;
            points[0] = new Point(width - 2.0f * size1 + left, armY);
            points[1] = new Point(width - size1 + left, bottom);
            points[2] = new Point(left + width, armY);
            float stemX = width - x + left;
            points[3] = new Point(stemX, armY);
            points[4] = new Point(stemX, top);
            points[5] = new Point(left, top);
            float baseY = top + adj1;
            points[6] = new Point(left, baseY);
            float innerX = left + (width - adj1 - x);
            points[7] = new Point(innerX, baseY);
            points[8] = new Point(innerX, armY);
        } else if (i == 3) {
            float bottom = height + top;
            float armY = bottom - size2;
            points[0] = new Point(2.0f * size1 + left, armY);
            points[1] = new Point(size1 + left, bottom);
            points[2] = new Point(left, armY);
            float stemX = left + x;
            points[3] = new Point(stemX, armY);
            points[4] = new Point(stemX, top);
            float right = width + left;
            points[5] = new Point(right, top);
            float baseY = top + adj1;
            points[6] = new Point(right, baseY);
            float innerX = left + adj1 + x;
            points[7] = new Point(innerX, baseY);
            points[8] = new Point(innerX, armY);
        } else if (i == 4) {
            float armY = size2 + top;
            points[0] = new Point(left + 2.0f * size1, armY);
            points[1] = new Point(size1 + left, top);
            points[2] = new Point(left, armY);
            float stemX = left + x;
            points[3] = new Point(stemX, armY);
            float bottom = top + height;
            points[4] = new Point(stemX, bottom);
            float right = width + left;
            points[5] = new Point(right, bottom);
            float baseY = bottom - adj1;
            points[6] = new Point(right, baseY);
            float innerX = left + adj1 + x;
            points[7] = new Point(innerX, baseY);
            points[8] = new Point(innerX, armY);
        }
        path2.addPolygon(points);
        return path2;
    }
}
