package app.sheet;

import geom2.Rect;

import geom2.Bounds;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class FrameShape extends DrawnShape {

    FrameShape(RenderContext nextChild, float widthPts, float heightPts, ShapeModel nextPath) throws Exception {
        super(nextChild, widthPts, heightPts, nextPath);
    }

    /**
     * Traces a vertical leg, a curved corner and a horizontal shaft that ends in an arrowhead.
     * kind picks the corner and the direction the head points.
     */
    @Override
	ShapePath createPath(Rect newPath) {
        // heightPts1 is the box's x and widthPts1 its y. pointsPerTenthMm1 is added to x for the
        // right edge and pointsPerTenthMm to y for the bottom edge. heightPts is the smaller of
        // the two extents.
        float heightPts1 = newPath.getX();
        float widthPts1 = newPath.getY();
        float pointsPerTenthMm1 = newPath.getWidth();
        float pointsPerTenthMm = newPath.getHeight();
        float heightPts = Math.min(pointsPerTenthMm1, pointsPerTenthMm);
        float suggestedThickness;
        float suggestedThickness1;
        float bottomIntrusionHeight;
        float rightIntrusionWidth;

        // Each adjustment is a fraction of heightPts in units of 1/100000: with heightPts 200, a
        // value of 25000 gives 50. Indices 0 to 3 are read, so a non-empty list must hold at least
        // four values.
        if (element.getAdjustValues() != null && element.getAdjustValues().items.size() > 0) {
            suggestedThickness = NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000.0F * heightPts;
            suggestedThickness1 = NumberConverter.toFloat(element.getAdjustValues().items.get(1)) * heightPts / 100000.0F;
            bottomIntrusionHeight = NumberConverter.toFloat(element.getAdjustValues().items.get(2)) * heightPts / 100000.0F;
            rightIntrusionWidth = heightPts * NumberConverter.toFloat(element.getAdjustValues().items.get(3)) / 100000.0F;
        } else {
            // With heightPts 100 the defaults are suggestedThickness 23.83, suggestedThickness1 25
            // and rightIntrusionWidth 43.75. bottomIntrusionHeight equals suggestedThickness1.
            suggestedThickness = heightPts * 0.2383F;
            suggestedThickness1 = 0.25F * heightPts;
            rightIntrusionWidth = heightPts * 0.4375F;
            bottomIntrusionHeight = suggestedThickness1;
        }

        // A zero is raised to 0.1 so no length or arc diameter built from it is exactly zero.
        // innerArcOffset can still be zero when rightIntrusionWidth equals suggestedThickness.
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

        // Inner corner radius: the outer radius rightIntrusionWidth less the leg thickness
        // suggestedThickness.
        float innerArcOffset = Math.abs(rightIntrusionWidth - suggestedThickness);
        // The head spans twice suggestedThickness1 with its point at mid-height. The shaft,
        // suggestedThickness thick, is centred on that point, so its edges sit rightStart in from
        // the head's edges. Example: 20 and 25 give topStart 10 and rightStart 15, a shaft from 15
        // to 35 and the point at 25.
        float topStart = suggestedThickness / 2.0F;
        float rightStart = suggestedThickness1 - topStart;
        ShapePath path = new ShapePath();
        float innerLeft;

        // Cases 1 to 4 put the corner top-left, bottom-left, bottom-right and top-right. Heads
        // point right in 1 and 2 and left in 3 and 4. Any other kind leaves the path empty before
        // close.
        switch (element.getKind()) {
            case 1: {
                float edge = widthPts1 + rightStart;
                float arcDiameter = rightIntrusionWidth * 2.0F;
                path.addArc(heightPts1, edge, arcDiameter, arcDiameter, 180.0F, 90.0F);
                float arcEnd = rightIntrusionWidth + heightPts1;
                // tipBase is where the shaft meets the head, bottomIntrusionHeight in from the
                // right edge.
                float tipBase = pointsPerTenthMm1 - bottomIntrusionHeight + heightPts1;
                path.addLine(arcEnd, edge, tipBase, edge);
                path.addLine(tipBase, edge, tipBase, widthPts1);
                float right = pointsPerTenthMm1 + heightPts1;
                float tipY = widthPts1 + suggestedThickness1;
                path.addLine(tipBase, widthPts1, right, tipY);
                float tipBottom = widthPts1 + suggestedThickness1 * 2.0F;
                path.addLine(right, tipY, tipBase, tipBottom);
                float innerEdge = tipY + topStart;
                path.addLine(tipBase, innerEdge, arcEnd, tipBottom - rightStart);
                innerLeft = suggestedThickness + heightPts1;
                float innerDiameter = innerArcOffset * 2.0F;
                path.addArc(innerLeft, innerEdge, innerDiameter, innerDiameter, 270.0F, -90.0F);
                // From here widthPts1 holds the bottom edge, where the leg ends.
                widthPts1 += pointsPerTenthMm;
                path.addLine(innerLeft, widthPts1, heightPts1, widthPts1);
                break;
            }
            case 2: {
                float bottom = pointsPerTenthMm + widthPts1;
                float edge = bottom - rightStart;
                float arcDiameter = rightIntrusionWidth * 2.0F;
                path.addArc(heightPts1, edge - arcDiameter, arcDiameter, arcDiameter, 180.0F, -90.0F);
                float arcEnd = rightIntrusionWidth + heightPts1;
                float tipBase = pointsPerTenthMm1 - bottomIntrusionHeight + heightPts1;
                path.addLine(arcEnd, edge, tipBase, edge);
                path.addLine(tipBase, edge, tipBase, bottom);
                float right = pointsPerTenthMm1 + heightPts1;
                float tipY = bottom - suggestedThickness1;
                path.addLine(tipBase, bottom, right, tipY);
                path.addLine(right, tipY, tipBase, bottom - suggestedThickness1 * 2.0F);
                float innerEdge = bottom - suggestedThickness - rightStart;
                path.addLine(tipBase, innerEdge, arcEnd, innerEdge);
                innerLeft = suggestedThickness + heightPts1;
                float innerDiameter = innerArcOffset * 2.0F;
                path.addArc(innerLeft, innerEdge - innerDiameter, innerDiameter, innerDiameter, 90.0F, 90.0F);
                path.addLine(innerLeft, widthPts1, heightPts1, widthPts1);
                break;
            }
            case 3: {
                float right = pointsPerTenthMm1 + heightPts1;
                float arcDiameter = rightIntrusionWidth * 2.0F;
                float bottom = pointsPerTenthMm + widthPts1;
                float edge = bottom - rightStart;
                path.addArc(right - arcDiameter, edge - arcDiameter, arcDiameter, arcDiameter, 0.0F, 90.0F);
                float arcEnd = right - rightIntrusionWidth;
                float tipBase = bottomIntrusionHeight + heightPts1;
                path.addLine(arcEnd, edge, tipBase, edge);
                path.addLine(tipBase, edge, tipBase, bottom);
                float tipY = bottom - suggestedThickness1;
                path.addLine(tipBase, bottom, heightPts1, tipY);
                path.addLine(heightPts1, tipY, tipBase, bottom - suggestedThickness1 * 2.0F);
                float innerEdge = bottom - suggestedThickness - rightStart;
                path.addLine(tipBase, innerEdge, arcEnd, innerEdge);
                float innerRight = right - suggestedThickness;
                float innerDiameter = innerArcOffset * 2.0F;
                path.addArc(innerRight - innerDiameter, innerEdge - innerDiameter, innerDiameter, innerDiameter, 90.0F, -90.0F);
                path.addLine(innerRight, widthPts1, right, widthPts1);
                break;
            }
            case 4: {
                float right = pointsPerTenthMm1 + heightPts1;
                float arcDiameter = rightIntrusionWidth * 2.0F;
                float edge = widthPts1 + rightStart;
                path.addArc(right - arcDiameter, edge, arcDiameter, arcDiameter, 0.0F, -90.0F);
                float arcEnd = right - rightIntrusionWidth;
                float tipBase = bottomIntrusionHeight + heightPts1;
                path.addLine(arcEnd, edge, tipBase, edge);
                path.addLine(tipBase, edge, tipBase, widthPts1);
                float tipY = widthPts1 + suggestedThickness1;
                path.addLine(tipBase, widthPts1, heightPts1, tipY);
                path.addLine(heightPts1, tipY, tipBase, suggestedThickness1 * 2.0F + widthPts1);
                float innerEdge = widthPts1 + suggestedThickness + rightStart;
                path.addLine(tipBase, innerEdge, arcEnd, innerEdge);
                float innerRight = right - suggestedThickness;
                float innerDiameter = innerArcOffset * 2.0F;
                path.addArc(innerRight - innerDiameter, innerEdge, innerDiameter, innerDiameter, 270.0F, 90.0F);
                float bottom = widthPts1 + pointsPerTenthMm;
                path.addLine(innerRight, bottom, right, bottom);
                break;
            }
        }

        path.close();
        return path;
    }
}
