/*
 * Builds the closed outline of a bent arrow: a leg along one side of the box turns through a
 * rounded quarter bend into a shaft that ends in a triangular head at the opposite side.
 * createPath takes four sizes from the adjustment list read through the inherited element field,
 * or from fixed fractions of the box's shorter side. It raises any zero size to 0.1, then traces
 * lines and arcs in an order chosen by the element's kind, 1 to 4. The constructor passes canvas,
 * position and model to DrawnShape unchanged.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class BentArrowShape extends DrawnShape {

    BentArrowShape(RenderContext canvas, float x, float y, ShapeModel model) throws Exception {
        super(canvas, x, y, model);
    }

    @Override
	ShapePath createPath(Rect rect) {
        float x = rect.getX();
        float y = rect.getY();
        float width = rect.getWidth();
        float height = rect.getHeight();
        float size = Math.min(width, height);
        float suggestedThickness;
        float suggestedThickness1;
        float bottomIntrusionHeight;
        float rightIntrusionWidth;

        // Each adjustment is a fraction of size in units of 1/100000: with size 200, a
        // value of 25000 gives 50. Indices 0 to 3 are read, so a non-empty list must hold at least
        // four values.
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            suggestedThickness = NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000.0F * size;
            suggestedThickness1 = NumberConverter.toFloat(element.getAdjustValues().items.get(1)) * size / 100000.0F;
            bottomIntrusionHeight = NumberConverter.toFloat(element.getAdjustValues().items.get(2)) * size / 100000.0F;
            rightIntrusionWidth = size * NumberConverter.toFloat(element.getAdjustValues().items.get(3)) / 100000.0F;
        } else {
            // With size 100 the defaults are suggestedThickness 23.83, suggestedThickness1 25
            // and rightIntrusionWidth 43.75. bottomIntrusionHeight equals suggestedThickness1.
            suggestedThickness = size * 0.2383F;
            suggestedThickness1 = 0.25F * size;
            rightIntrusionWidth = size * 0.4375F;
            bottomIntrusionHeight = suggestedThickness1;
        }

        // Each zero becomes 0.1, so a zero rightIntrusionWidth still gives an outer arc diameter
        // of 0.2; negative values pass through unchanged.
        if (suggestedThickness == 0.0F) {
            suggestedThickness = 0.1F;
        }

        if (suggestedThickness1 == 0.0F) {
            suggestedThickness1 = 0.1F;
        }

        if (bottomIntrusionHeight == 0.0F) {
            bottomIntrusionHeight = 0.1F;
        }

        if (rightIntrusionWidth == 0.0F) {
            rightIntrusionWidth = 0.1F;
        }

        // Radius of the inner bend: the outer radius less the leg thickness, which is
        // suggestedThickness. With the size 100 defaults it is |43.75 - 23.83| = 19.92; the
        // absolute value keeps the diameter positive when the leg is thicker than the outer
        // radius.
        float innerArcOffset = Math.abs(rightIntrusionWidth - suggestedThickness);
        // The head spans 2 * suggestedThickness1 around its tip, and the shaft is
        // suggestedThickness wide, centred on the tip and starting rightStart in from the head's
        // outer corner. With the size 100 defaults, topStart is 11.915 and rightStart is 13.085,
        // so the shaft runs from 13.085 to 36.915 around a tip at 25.
        float topStart = suggestedThickness / 2.0F;
        float rightStart = suggestedThickness1 - topStart;
        ShapePath path = new ShapePath();
        float innerLeft;

        // Kind 1 puts the shaft along the top, the head pointing right and the leg down the left;
        // 2 mirrors it so the shaft runs along the bottom and the leg rises to the top; 3 and 4
        // mirror 2 and 1 left to right. Any other kind adds nothing, so close runs on an empty
        // path.
        switch (element.getKind()) {
            case 1: {
                float edge = y + rightStart;
                float arcDiameter = rightIntrusionWidth * 2.0F;
                path.addArc(x, edge, arcDiameter, arcDiameter, 180.0F, 90.0F);
                float arcEnd = rightIntrusionWidth + x;
                // The head's base sits bottomIntrusionHeight left of the right edge, so that value
                // is the head's length; the size 100 defaults put it at x + 75.
                float tipBase = width - bottomIntrusionHeight + x;
                path.addLine(arcEnd, edge, tipBase, edge);
                path.addLine(tipBase, edge, tipBase, y);
                float right = width + x;
                float tipY = y + suggestedThickness1;
                path.addLine(tipBase, y, right, tipY);
                float tipBottom = y + suggestedThickness1 * 2.0F;
                path.addLine(right, tipY, tipBase, tipBottom);
                float innerEdge = tipY + topStart;
                // Both ends lie at y + suggestedThickness1 + topStart, because tipBottom -
                // rightStart works out to tipY + topStart, so the shaft's inner edge is
                // horizontal.
                path.addLine(tipBase, innerEdge, arcEnd, tipBottom - rightStart);
                innerLeft = suggestedThickness + x;
                float innerDiameter = innerArcOffset * 2.0F;
                path.addArc(innerLeft, innerEdge, innerDiameter, innerDiameter, 270.0F, -90.0F);
                // From here y holds the bottom edge, where the leg ends.
                y += height;
                path.addLine(innerLeft, y, x, y);
                break;
            }
            case 2: {
                float bottom = height + y;
                float edge = bottom - rightStart;
                float arcDiameter = rightIntrusionWidth * 2.0F;
                path.addArc(x, edge - arcDiameter, arcDiameter, arcDiameter, 180.0F, -90.0F);
                float arcEnd = rightIntrusionWidth + x;
                float tipBase = width - bottomIntrusionHeight + x;
                path.addLine(arcEnd, edge, tipBase, edge);
                path.addLine(tipBase, edge, tipBase, bottom);
                float right = width + x;
                float tipY = bottom - suggestedThickness1;
                path.addLine(tipBase, bottom, right, tipY);
                path.addLine(right, tipY, tipBase, bottom - suggestedThickness1 * 2.0F);
                // bottom - suggestedThickness - rightStart equals bottom - suggestedThickness1 -
                // topStart, which is the same inner shaft edge as kind 1, measured up from the
                // bottom.
                float innerEdge = bottom - suggestedThickness - rightStart;
                path.addLine(tipBase, innerEdge, arcEnd, innerEdge);
                innerLeft = suggestedThickness + x;
                float innerDiameter = innerArcOffset * 2.0F;
                path.addArc(innerLeft, innerEdge - innerDiameter, innerDiameter, innerDiameter, 90.0F, 90.0F);
                path.addLine(innerLeft, y, x, y);
                break;
            }
            case 3: {
                float right = width + x;
                float arcDiameter = rightIntrusionWidth * 2.0F;
                float bottom = height + y;
                float edge = bottom - rightStart;
                path.addArc(right - arcDiameter, edge - arcDiameter, arcDiameter, arcDiameter, 0.0F, 90.0F);
                float arcEnd = right - rightIntrusionWidth;
                // Mirrored head: its base is bottomIntrusionHeight in from the left edge and its
                // tip lies on x.
                float tipBase = bottomIntrusionHeight + x;
                path.addLine(arcEnd, edge, tipBase, edge);
                path.addLine(tipBase, edge, tipBase, bottom);
                float tipY = bottom - suggestedThickness1;
                path.addLine(tipBase, bottom, x, tipY);
                path.addLine(x, tipY, tipBase, bottom - suggestedThickness1 * 2.0F);
                float innerEdge = bottom - suggestedThickness - rightStart;
                path.addLine(tipBase, innerEdge, arcEnd, innerEdge);
                float innerRight = right - suggestedThickness;
                float innerDiameter = innerArcOffset * 2.0F;
                path.addArc(innerRight - innerDiameter, innerEdge - innerDiameter, innerDiameter, innerDiameter, 90.0F, -90.0F);
                path.addLine(innerRight, y, right, y);
                break;
            }
            case 4: {
                float right = width + x;
                float arcDiameter = rightIntrusionWidth * 2.0F;
                float edge = y + rightStart;
                path.addArc(right - arcDiameter, edge, arcDiameter, arcDiameter, 0.0F, -90.0F);
                float arcEnd = right - rightIntrusionWidth;
                float tipBase = bottomIntrusionHeight + x;
                path.addLine(arcEnd, edge, tipBase, edge);
                path.addLine(tipBase, edge, tipBase, y);
                float tipY = y + suggestedThickness1;
                path.addLine(tipBase, y, x, tipY);
                path.addLine(x, tipY, tipBase, suggestedThickness1 * 2.0F + y);
                float innerEdge = y + suggestedThickness + rightStart;
                path.addLine(tipBase, innerEdge, arcEnd, innerEdge);
                float innerRight = right - suggestedThickness;
                float innerDiameter = innerArcOffset * 2.0F;
                path.addArc(innerRight - innerDiameter, innerEdge, innerDiameter, innerDiameter, 270.0F, 90.0F);
                float bottom = y + height;
                path.addLine(innerRight, bottom, right, bottom);
                break;
            }
        }

        // Closing joins the last leg point back to where the path began, completing the outline.
        path.close();
        return path;
    }
}
