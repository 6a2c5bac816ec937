/*
 * Builds the outline of a bent double-headed arrow inside a bounding rectangle as twelve points
 * for a ShapePath. Three sizes come from the element's adjust values, each scaled as value /
 * 100000 of the rectangle's shorter side. The variant picks one of four mirrorings of the same
 * outline. In each one, one head points vertically out of a top or bottom corner and the other
 * points horizontally out of the diagonally opposite corner, with an L-shaped shaft joining them.
 */
package app.sheet;

import geom2.Rect;
import app.sheet.Point;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class LeftUpArrowShape extends app.sheet.DrawnShape {

    LeftUpArrowShape(app.sheet.RenderContext owner, float x, float y, ShapeModel dn) throws Exception {
        super(owner, x, y, dn);
    }

    /**
     * Example with a 200×100 box at the origin and no adjust values: min is 100, all three sizes
     * are 25 and shoulder is 12.5. Variant 1 yields an up-pointing tip at (175, 0) with its base
     * from (150, 25) to (200, 25), a left-pointing tip at (0, 75) with its base from (25, 50) to
     * (25, 100), and a shaft 25 wide running down x 162.5..187.5 and across y 62.5..87.5.
     */
    @Override
    ShapePath createPath(Rect baseShape) {
        float x0 = baseShape.getX();
        float y0 = baseShape.getY();
        float w = baseShape.getWidth();
        float h = baseShape.getHeight();
        float min = Math.min(w, h);
        float shaftWidth, shaftHeight, headSize;
        // Values missing from a shorter list take the default below, a quarter of the shorter
        // side.
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            // Adjust values are in hundred-thousandths of the shorter side, so 50000 gives half of
            // min. The first value sets headSize, which ends up as the thickness of the shaft.
            headSize = NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000f * min;
            shaftHeight = element.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(element.getAdjustValues().items.get(1)) * min / 100000f : 0.25f * min;
            shaftWidth = element.getAdjustValues().items.size() > 2 ? min * NumberConverter.toFloat(element.getAdjustValues().items.get(2)) / 100000f : 0.25f * min;
        } else {
            headSize = 0.25f * min;
            shaftWidth = headSize;
            shaftHeight = headSize;
        }
        ShapePath path;
        Point[] points;
        path = new ShapePath();
        // The shaft's two edges sit shoulder in from each end of a head's 2·shaftHeight-wide base,
        // leaving 2·shaftHeight − 2·shoulder = headSize between them.
        float shoulder = shaftHeight - headSize / 2;
        // Points follow the outline: indices 0–2 trace the first head (base, tip, base), 6–8 the
        // second head, and the rest the shaft's outer and inner edges.
        points = new Point[12];
        // edges of the bounding box
        float left = x0;
        float top = y0;
        float right = x0 + w;
        float bottom = y0 + h;

        // twelve outline points, mirrored according to the orientation value
        switch (element.getVariant()) {
            // Variant 1: the first head sits at the top-right pointing up, and the second at the
            // bottom-left pointing left.
            case 1 -> {
                float twoShafts = 2 * shaftHeight;
                // headOffset is the left end of the upper head's base, which is 2·shaftHeight wide
                // and centred on its tip.
                float headOffset = w - twoShafts;
                float shaftEdge = top + shaftWidth;
                points[0] = new Point(left + headOffset, shaftEdge);
                points[1] = new Point(w - shaftHeight + left, top);
                points[2] = new Point(right, shaftEdge);
                float innerX = w - shoulder + left;
                points[3] = new Point(innerX, shaftEdge);
                float innerY = h - shoulder + top;
                points[4] = new Point(innerX, innerY);
                float tailX = shaftWidth + left;
                points[5] = new Point(tailX, innerY);
                points[6] = new Point(tailX, bottom);
                points[7] = new Point(left, h - shaftHeight + top);
                float tailOffset = h - twoShafts;
                points[8] = new Point(tailX, top + tailOffset);
                // Inner edge of the horizontal shaft, shoulder below the upper end of the second
                // head's base.
                float tailInnerY = top + (tailOffset + shoulder);
                points[9] = new Point(tailX, tailInnerY);
                float headInnerX = left + (headOffset + shoulder);
                points[10] = new Point(headInnerX, tailInnerY);
                points[11] = new Point(headInnerX, shaftEdge);
            }
            // Variant 2 mirrors variant 1 top to bottom: the first head sits at the bottom-right
            // pointing down, and the second at the top-left pointing left.
            case 2 -> {
                float twoShafts = 2 * shaftHeight;
                float headOffset = w - twoShafts;
                float shaftEdge = bottom - shaftWidth;
                points[0] = new Point(left + headOffset, shaftEdge);
                points[1] = new Point(w - shaftHeight + left, bottom);
                points[2] = new Point(right, shaftEdge);
                float innerX = w - shoulder + left;
                points[3] = new Point(innerX, shaftEdge);
                float innerY = top + shoulder;
                points[4] = new Point(innerX, innerY);
                float tailX = shaftWidth + left;
                points[5] = new Point(tailX, innerY);
                points[6] = new Point(tailX, top);
                points[7] = new Point(left, shaftHeight + top);
                float tailEnd = top + twoShafts;
                points[8] = new Point(tailX, tailEnd);
                float tailInnerY = tailEnd - shoulder;
                points[9] = new Point(tailX, tailInnerY);
                float headInnerX = left + (headOffset + shoulder);
                points[10] = new Point(headInnerX, tailInnerY);
                points[11] = new Point(headInnerX, shaftEdge);
            }
            // Variant 3 mirrors variant 2 left to right: the first head sits at the bottom-left
            // pointing down, and the second at the top-right pointing right.
            case 3 -> {
                float twoShafts = 2 * shaftHeight;
                float headX = left + twoShafts;
                float shaftEdge = bottom - shaftWidth;
                points[0] = new Point(headX, shaftEdge);
                points[1] = new Point(left + shaftHeight, bottom);
                points[2] = new Point(left, shaftEdge);
                float innerX = left + shoulder;
                points[3] = new Point(innerX, shaftEdge);
                float innerY = top + shoulder;
                points[4] = new Point(innerX, innerY);
                float tailX = right - shaftWidth;
                points[5] = new Point(tailX, innerY);
                points[6] = new Point(tailX, top);
                points[7] = new Point(right, shaftHeight + top);
                float tailEnd = top + twoShafts;
                points[8] = new Point(tailX, tailEnd);
                float tailInnerY = tailEnd - shoulder;
                points[9] = new Point(tailX, tailInnerY);
                float headInnerX = headX - shoulder;
                points[10] = new Point(headInnerX, tailInnerY);
                points[11] = new Point(headInnerX, shaftEdge);
            }
            // Variant 4: the first head sits at the top-left pointing up, and the second at the
            // bottom-right pointing right.
            case 4 -> {
                float twoShafts = 2 * shaftHeight;
                float headX = left + twoShafts;
                float shaftEdge = top + shaftWidth;
                points[0] = new Point(headX, shaftEdge);
                points[1] = new Point(left + shaftHeight, top);
                points[2] = new Point(left, shaftEdge);
                float innerX = left + shoulder;
                points[3] = new Point(innerX, shaftEdge);
                float innerY = bottom - shoulder;
                points[4] = new Point(innerX, innerY);
                float tailX = right - shaftWidth;
                points[5] = new Point(tailX, innerY);
                points[6] = new Point(tailX, bottom);
                points[7] = new Point(right, bottom - shaftHeight);
                float tailEnd = bottom - twoShafts;
                points[8] = new Point(tailX, tailEnd);
                float tailInnerY = tailEnd + shoulder;
                points[9] = new Point(tailX, tailInnerY);
                float headInnerX = headX - shoulder;
                points[10] = new Point(headInnerX, tailInnerY);
                points[11] = new Point(headInnerX, shaftEdge);
            }
            // For any other variant, the array still holds twelve null entries when it reaches
            // setPoints.
            default -> {
            }
        }
        path.setPoints(points);
        return path;
    }
}
