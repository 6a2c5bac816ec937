/*
 * Draws a rounded-rectangle callout whose pointed tail runs toward a point set by two adjust
 * values, and places its label text. createPath turns the adjust values into a tail point and an
 * angle, picks one of eight angular sectors, and walks four corner arcs clockwise with the two
 * tail lines inserted on the edge that faces the point. When the tail falls outside the box, the
 * whole body is shifted by the overflow. drawLabel repeats the same classification on the
 * element's own size to shift the label rectangle the same way. The constructor and needsLabelPass
 * mirror the shared canvas according to the element's variant before drawing.
 */
package app.sheet;
import geom2.AffineMatrix;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;

class WedgeRoundRectCalloutShape extends DrawnShape {

    WedgeRoundRectCalloutShape(RenderContext renderContext, float x, float y, ShapeModel drawingGroup) throws Exception {
        super(renderContext, x, y, drawingGroup);

        // mirror the canvas according to the element's orientation
        AffineMatrix centeringMatrix;
        // Variant 1 and any unlisted value leave the canvas untouched. The other variants reset it
        // first, so any earlier transform is discarded before the new matrix is applied.
        switch(this.element.getVariant()) {
            case 1:
            default:
                break;
            case 2:
                // Maps (x, y) to (x, height - y), a vertical flip inside the element's bounds.
                centeringMatrix = new AffineMatrix(1, 0, 0, -1, 0,  this.element.getBounds().getHeight());
                this.canvas.reset();
                this.canvas.setStroke(centeringMatrix);
                break;
            case 3:
                // Maps (x, y) to (width - x, height - y), flipping both axes, which is the same as
                // a half-turn about the centre of the bounds.
                centeringMatrix = new AffineMatrix(-1, 0, 0,  -1, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
                this.canvas.reset();
                this.canvas.setStroke(centeringMatrix);
                break;
            case 4:
                // Maps (x, y) to (width - x, y), a horizontal flip.
                centeringMatrix = new AffineMatrix(-1, 0, 0,  1, this.element.getBounds().getWidth(), 0);
                this.canvas.reset();
                this.canvas.setStroke(centeringMatrix);
        }
    }

    /**
     * Builds the outline inside rect. It either returns early with a plain rounded rectangle, or
     * classifies the tail direction and adds arcs and two tail lines in clockwise order before
     * closing the path at the end.
     */
    @Override
    ShapePath createPath(Rect rect) {
        ShapePath shapePath = new ShapePath();
        // These defaults apply when there are no adjust values. Only the signs of adjustmentX and
        // adjustmentY are used later, to choose the quadrant; the magnitudes only feed adjustedX
        // and adjustedY.
        float adjustmentX = -0.20473f;
        float adjustmentY = 0.61957f;
        float adjustedX;
        float adjustedY;
        FloatPoint[] drawPoints = new FloatPoint[7];
        // The diameter of every corner arc is 30% of the shorter side. For a 200 x 100 rect that
        // is 2 * 100 * 0.15 = 30.
        float arcWidth = (2 * Math.min(rect.getWidth(), rect.getHeight())) * 0.15f;
        ShapeAdjustValueList adjs = this.element.getAdjustValues();
        if(adjs != null) {
            // Index 1 is read whenever the list is non-empty, so the list must hold at least two
            // values. The raw values kept in adjustmentX and adjustmentY are not scaled, because
            // only their sign is used.
            if(this.element.getAdjustValues().items.size() > 0) {
                adjustmentX = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)));
                adjustmentY = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)));
                // Dividing by 100000 turns the value into a fraction of the size, and Math.abs
                // drops the sign. For example, with a width of 200, -20833 gives 200/2 + 200 *
                // 0.20833 = 141.67. adjustedX and adjustedY are therefore never below half the
                // width or height.
                adjustedX = (rect.getWidth()/2) + ((rect.getWidth()) * Math.abs(((NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)))/100000)));
                adjustedY = (rect.getHeight()/2) + ((rect.getHeight()) * Math.abs(((NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)))/100000)));
            }
            else {
                adjustedX = (rect.getWidth()/2) + ((rect.getWidth()) * Math.abs(adjustmentX));
                adjustedY = (rect.getHeight()/2) + ((rect.getHeight()) * Math.abs(adjustmentY));
                adjustmentY = 0.61957f;
            }
            // tail point lies inside the shape: plain rounded rectangle
            if(adjustedX <= rect.getWidth() && adjustedY <= rect.getHeight()) {
                // The four quarter arcs go clockwise from the top-left corner. Moving arcBounds
                // first along x and then along y walks it around the corners.
                SizeF wrappedSize = new SizeF(arcWidth, arcWidth);
                Rect arcBounds = new Rect(rect.getOrigin(), wrappedSize);
                shapePath.addArc(arcBounds, 180f, 90f);
                arcBounds.setX(rect.getRight() - arcWidth);
                shapePath.addArc(arcBounds, 270f, 90f);
                arcBounds.setY(rect.getBottom() - arcWidth);
                shapePath.addArc(arcBounds, 0, 90f);
                arcBounds.setX(rect.getLeft());
                shapePath.addArc(arcBounds, 90f, 90f);
                shapePath.close();
                return shapePath;
            }
        }
        else {
            // Without an adjust list the inside test above is not run, so the default offsets
            // always produce a tail.
            adjustedX = (rect.getWidth()/2) + ((rect.getWidth()) * Math.abs(adjustmentX));
            adjustedY = (rect.getHeight()/2) + ((rect.getHeight()) * Math.abs(adjustmentY));
        }
        // anglePoint is atan(width/height) in degrees. For 200 x 100 it is 63.43, so the sector
        // limits are 26.57, 90, 153.43, 180, 206.57, 270, 333.43 and 360.
        float anglePoint = (float) (180 * Math.atan(((float) rect.getWidth()/(float) rect.getHeight()))/Math.PI);
        float rawAngle;
        // Since adjustedX and adjustedY are positive, the arctangent lies between 0 and 90, and
        // the signs place it in a quadrant. A zero sign falls to the last case. With the defaults
        // on 200 x 100: atan(111.96 / 140.95) is 38.46, and a negative x with a positive y gives
        // 180 - 38.46 = 141.54.
        if(adjustmentX > 0 && adjustmentY > 0) {
            rawAngle = (float) (180 * Math.atan(((float) adjustedY/(float) adjustedX))/Math.PI);
        }
        else if(adjustmentX < 0 && adjustmentY > 0) {
            rawAngle = 180 - (float) (180 * Math.atan(((float) adjustedY/(float) adjustedX))/Math.PI);
        }
        else if(adjustmentX < 0 && adjustmentY < 0) {
            rawAngle = 180 + (float) (180 * Math.atan(((float) adjustedY/(float) adjustedX))/Math.PI);
        }
        else {
            rawAngle = 360 - (float) (180 * Math.atan(((float) adjustedY/(float) adjustedX))/Math.PI);
        }
        // The sectors are tested in order and the first match wins, so a value on a shared limit
        // goes to the earlier branch. In this sector the tail lines sit between the top-right and
        // bottom-right arcs, on the right edge, with their base at 58% and 83% of the height.
        if(rawAngle >= 0 && rawAngle <= (90 - anglePoint)) {
            SizeF panelRect = new SizeF(arcWidth, arcWidth);
            Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
            drawPoints[0] = new FloatPoint(rect.getX() + rect.getWidth(),rect.getY() + (rect.getHeight() * (float) 0.58));
            drawPoints[1] = new FloatPoint(rect.getX() + adjustedX,rect.getY() + adjustedY);
            drawPoints[2] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + (rect.getHeight() * (float) 0.83));
            shapePath.addArc(shapeBounds, 180f, 90f);
            shapeBounds.setX(rect.getRight() - arcWidth);
            shapePath.addArc(shapeBounds, 270f, 90f);
            shapePath.addLine(drawPoints[0], drawPoints[1]);
            shapePath.addLine(drawPoints[1], drawPoints[2]);
            shapeBounds.setY(rect.getBottom() - arcWidth);
            shapePath.addArc(shapeBounds, 0, 90f);
            shapeBounds.setX(rect.getLeft());
            shapePath.addArc(shapeBounds, 90f, 90f);
        }
        else if(rawAngle >= (90 - anglePoint) && rawAngle <= 90) {
            SizeF panelRect = new SizeF(arcWidth, arcWidth);
            Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
            drawPoints[0] = new FloatPoint(rect.getX() + (rect.getWidth() * (float) 0.83),rect.getY() + rect.getHeight());
            drawPoints[1] = new FloatPoint(rect.getX() + adjustedX,rect.getY() + adjustedY);
            drawPoints[2] = new FloatPoint(rect.getX() + (rect.getWidth() * (float) 0.58), rect.getY() + rect.getHeight());
            shapePath.addArc(shapeBounds, 180f, 90f);
            shapeBounds.setX(rect.getRight() - arcWidth);
            shapePath.addArc(shapeBounds, 270f, 90f);
            shapeBounds.setY(rect.getBottom() - arcWidth);
            shapePath.addArc(shapeBounds, 0, 90f);
            shapePath.addLine(drawPoints[0], drawPoints[1]);
            shapePath.addLine(drawPoints[1], drawPoints[2]);
            shapeBounds.setX(rect.getLeft());
            shapePath.addArc(shapeBounds, 90f, 90f);
        }
        else if (rawAngle > 90 && rawAngle <= (anglePoint + 90)) {
            // When the tail reaches past the width, every corner and the tail base move right by
            // widthOverflow. The tip stays at rect's left edge, so the body is pushed away from
            // it.
            if(adjustedX > rect.getWidth()) {
                SizeF panelRect = new SizeF(arcWidth, arcWidth);
                float widthOverflow = adjustedX-rect.getWidth();
                Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
                drawPoints[0] = new FloatPoint(rect.getX() + (float)((widthOverflow)) + ((float)((rect.getWidth() * (float) 0.42))),rect.getY() + rect.getHeight());
                drawPoints[1] = new FloatPoint(rect.getX(),rect.getY() + adjustedY);
                drawPoints[2] = new FloatPoint(rect.getX() + (float)((widthOverflow)) + ((float)((rect.getWidth() * (float) 0.17))), rect.getY() + rect.getHeight());
                shapeBounds.setX(shapeBounds.getX() + (float)widthOverflow);
                shapePath.addArc(shapeBounds, 180f, 90f);
                shapeBounds.setX(rect.getRight() -  arcWidth + (float)((widthOverflow)));
                shapePath.addArc(shapeBounds, 270f, 90f);
                shapeBounds.setY(rect.getBottom() -  arcWidth);
                shapePath.addArc(shapeBounds, 0, 90f);
                shapePath.addLine(drawPoints[0], drawPoints[1]);
                shapePath.addLine(drawPoints[1], drawPoints[2]);
                shapeBounds.setX(rect.getLeft() + (float)(widthOverflow));
                shapePath.addArc(shapeBounds, 90f, 90f);
            }
            else {
                SizeF panelRect = new SizeF(arcWidth, arcWidth);
                Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
                drawPoints[0] = new FloatPoint(rect.getX() + ((float)((rect.getWidth() * (float) 0.42))),rect.getY() + rect.getHeight());
                // The tip is mirrored to width - adjustedX. Continuing the default example, it
                // lands at x + 59.05, y + 111.96, and the base sits at x + 84 and x + 34 on the
                // bottom edge.
                drawPoints[1] = new FloatPoint(rect.getX() + rect.getWidth() - adjustedX,rect.getY() + adjustedY);
                drawPoints[2] = new FloatPoint(rect.getX() + ((float)((rect.getWidth() * (float) 0.17))), rect.getY() + rect.getHeight());
                shapePath.addArc(shapeBounds, 180f, 90f);
                shapeBounds.setX(rect.getRight() -  arcWidth);
                shapePath.addArc(shapeBounds, 270f, 90f);
                shapeBounds.setY(rect.getBottom() -  arcWidth);
                shapePath.addArc(shapeBounds, 0, 90f);
                shapePath.addLine(drawPoints[0], drawPoints[1]);
                shapePath.addLine(drawPoints[1], drawPoints[2]);
                shapeBounds.setX(rect.getLeft());
                shapePath.addArc(shapeBounds, 90f, 90f);
            }
        }
        else if (rawAngle >= (anglePoint + 90) && rawAngle <= 180) {
            // The tail lines are added after the bottom-left arc, closing the left edge. The tip
            // is at rect's left edge, the base is at 83% and 58% of the height, and the body is
            // offset by adjustedX - width.
            SizeF panelRect = new SizeF(arcWidth, arcWidth);
            Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
            float widthOverflow = adjustedX-rect.getWidth();
            drawPoints[0] = new FloatPoint(rect.getX() + widthOverflow, rect.getY() + (rect.getHeight() * (float) 0.83));
            drawPoints[1] = new FloatPoint(rect.getX(), rect.getY() + adjustedY);
            drawPoints[2] = new FloatPoint(rect.getX() + widthOverflow, rect.getY() + (rect.getHeight() * (float) 0.58));
            shapeBounds.setX(shapeBounds.getX() + widthOverflow);
            shapePath.addArc(shapeBounds, 180f, 90f);
            shapeBounds.setX(rect.getRight() -  arcWidth + widthOverflow);
            shapePath.addArc(shapeBounds, 270f, 90f);
            shapeBounds.setY(rect.getBottom() -  arcWidth);
            shapePath.addArc(shapeBounds, 0, 90f);
            shapeBounds.setX(rect.getLeft() + widthOverflow);
            shapePath.addArc(shapeBounds, 90f, 90f);
            shapePath.addLine(drawPoints[0], drawPoints[1]);
            shapePath.addLine(drawPoints[1], drawPoints[2]);
        }
        else if (rawAngle > 180 && rawAngle <= (90 - anglePoint) + 180) {
            // When the point is also below the height, the body moves right and down by both
            // overflows, and the tip sits at rect's origin.
            if(adjustedY > rect.getHeight()) {
                SizeF panelRect = new SizeF(arcWidth, arcWidth);
                float widthOverflow = adjustedX-rect.getWidth();
                float heightOverflow = adjustedY-rect.getHeight();
                Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
                drawPoints[0] = new FloatPoint(rect.getX()  + ((widthOverflow)),rect.getY() + heightOverflow + ((float)((rect.getHeight() * (float) 0.42))));
                drawPoints[1] = new FloatPoint(rect.getX(),rect.getY());
                drawPoints[2] = new FloatPoint(rect.getX() + (widthOverflow), rect.getY() + heightOverflow + ((float)((rect.getHeight() * (float) 0.17))));
                shapeBounds.setX(shapeBounds.getX() + (float)widthOverflow);
                shapeBounds.setY(shapeBounds.getY() + (float)heightOverflow);
                shapePath.addArc(shapeBounds, 180f, 90f);
                shapeBounds.setX(rect.getRight() -  arcWidth + (float)((widthOverflow)));
                shapePath.addArc(shapeBounds, 270f, 90f);
                shapeBounds.setY(rect.getBottom() -  arcWidth + (float)(heightOverflow));
                shapePath.addArc(shapeBounds, 0, 90f);
                shapeBounds.setX(rect.getLeft() + (float)(widthOverflow));
                shapePath.addArc(shapeBounds, 90f, 90f);
                shapePath.addLine(drawPoints[0], drawPoints[1]);
                shapePath.addLine(drawPoints[1], drawPoints[2]);
            }
            else {
                SizeF panelRect = new SizeF(arcWidth, arcWidth);
                float widthOverflow = adjustedX-rect.getWidth();
                Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
                drawPoints[0] = new FloatPoint(rect.getX()  + ((widthOverflow)),rect.getY() + ((float)((rect.getHeight() * (float) 0.42))));
                // The tip's y is mirrored to height - adjustedY, measured from the top of rect.
                drawPoints[1] = new FloatPoint(rect.getX(), rect.getHeight() - adjustedY + rect.getY());
                drawPoints[2] = new FloatPoint(rect.getX() + (widthOverflow), rect.getY() + ((float)((rect.getHeight() * (float) 0.17))));
                shapeBounds.setX(shapeBounds.getX() + (float)widthOverflow);
                shapePath.addArc(shapeBounds, 180f, 90f);
                shapeBounds.setX(rect.getRight() -  arcWidth + (float)((widthOverflow)));
                shapePath.addArc(shapeBounds, 270f, 90f);
                shapeBounds.setY(rect.getBottom() -  arcWidth);
                shapePath.addArc(shapeBounds, 0, 90f);
                shapeBounds.setX(rect.getLeft() + (float)(widthOverflow));
                shapePath.addArc(shapeBounds, 90f, 90f);
                shapePath.addLine(drawPoints[0], drawPoints[1]);
                shapePath.addLine(drawPoints[1], drawPoints[2]);
            }
        }
        else if(rawAngle >= 180 + (90 - anglePoint) && rawAngle <= 270) {
            // The tail lines follow the top-left arc, so they lie on the top edge, with their base
            // at 17% and 42% of the width plus any shift. The body moves right and down, leaving
            // the tip at rect's origin.
            if(adjustedX > rect.getWidth()) {
                SizeF panelRect = new SizeF(arcWidth, arcWidth);
                float widthOverflow = adjustedX-rect.getWidth();
                float heightOverflow = adjustedY-rect.getHeight();
                Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
                drawPoints[0] = new FloatPoint(rect.getX()  + ((float)((rect.getWidth() * (float) 0.17))) + ((widthOverflow)),rect.getY() + heightOverflow);
                drawPoints[1] = new FloatPoint(rect.getX(),rect.getY());
                drawPoints[2] = new FloatPoint(rect.getX() + ((float)((rect.getWidth() * (float) 0.42))) + (widthOverflow), rect.getY() + heightOverflow);
                shapeBounds.setX(shapeBounds.getX() + (float)widthOverflow);
                shapeBounds.setY(shapeBounds.getY() + (float)heightOverflow);
                shapePath.addArc(shapeBounds, 180f, 90f);
                shapePath.addLine(drawPoints[0], drawPoints[1]);
                shapePath.addLine(drawPoints[1], drawPoints[2]);
                shapeBounds.setX(rect.getRight() - arcWidth + (float)((widthOverflow)));
                shapePath.addArc(shapeBounds, 270f, 90f);
                shapeBounds.setY(rect.getBottom() - arcWidth + heightOverflow);
                shapePath.addArc(shapeBounds, 0, 90f);
                shapeBounds.setX(rect.getLeft() + (float)(widthOverflow));
                shapePath.addArc(shapeBounds, 90f, 90f);
            }
            else {
                SizeF panelRect = new SizeF(arcWidth, arcWidth);
                float heightOverflow = adjustedY-rect.getHeight();
                Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
                drawPoints[0] = new FloatPoint(rect.getX()  + ((float)((rect.getWidth() * (float) 0.17))), rect.getY() + heightOverflow);
                // The tip x is mirrored to width - adjustedX on rect's top edge. Only a vertical
                // shift by heightOverflow is applied to the body.
                drawPoints[1] = new FloatPoint(rect.getX() + rect.getWidth() - adjustedX, rect.getY());
                drawPoints[2] = new FloatPoint(rect.getX() + ((float)((rect.getWidth() * (float) 0.42))), rect.getY() + heightOverflow);
                shapeBounds.setY(shapeBounds.getY() + heightOverflow);
                shapePath.addArc(shapeBounds, 180f, 90f);
                shapePath.addLine(drawPoints[0], drawPoints[1]);
                shapePath.addLine(drawPoints[1], drawPoints[2]);
                shapeBounds.setX(rect.getRight() -  arcWidth);
                shapePath.addArc(shapeBounds, 270f, 90f);
                shapeBounds.setY(rect.getBottom() -  arcWidth + heightOverflow);
                shapePath.addArc(shapeBounds, 0, 90f);
                shapeBounds.setX(rect.getLeft());
                shapePath.addArc(shapeBounds, 90f, 90f);
            }
        }
        else if (rawAngle > 270 && rawAngle <= anglePoint + 270) {
            // Top-edge tail with its tip at adjustedX along rect's top. The base is at 58% and 83%
            // of the width, and the body moves down by heightOverflow.
            SizeF panelRect = new SizeF(arcWidth, arcWidth);
            float heightOverflow = adjustedY-rect.getHeight();
            Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
            drawPoints[0] = new FloatPoint(rect.getX() + ((float)((rect.getWidth() * (float) 0.58))),rect.getY() + heightOverflow);
            drawPoints[1] = new FloatPoint(rect.getX() + adjustedX,rect.getY());
            drawPoints[2] = new FloatPoint(rect.getX() + ((float)((rect.getWidth() * (float) 0.83))) , rect.getY() + heightOverflow);
            shapeBounds.setY(shapeBounds.getY() + heightOverflow);
            shapePath.addArc(shapeBounds, 180f, 90f);
            shapePath.addLine(drawPoints[0], drawPoints[1]);
            shapePath.addLine(drawPoints[1], drawPoints[2]);
            shapeBounds.setX(rect.getRight() -  arcWidth);
            shapePath.addArc(shapeBounds, 270f, 90f);
            shapeBounds.setY(rect.getBottom() -  arcWidth + heightOverflow);
            shapePath.addArc(shapeBounds, 0, 90f);
            shapeBounds.setX(rect.getLeft());
            shapePath.addArc(shapeBounds, 90f, 90f);
        }
        else if (rawAngle >= anglePoint + 270 && rawAngle <= 360) {
            if(adjustedY > rect.getHeight()) {
                SizeF panelRect = new SizeF(arcWidth, arcWidth);
                // Despite the name, this holds the full width, so the tail base lies on the right
                // edge at 17% and 42% of the height, below any downward shift.
                float widthOverflow = rect.getWidth();
                float heightOverflow = adjustedY-rect.getHeight();
                Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
                drawPoints[0] = new FloatPoint(rect.getX() + widthOverflow,rect.getY() + heightOverflow + (float)((rect.getHeight() * (float) 0.17)));
                drawPoints[1] = new FloatPoint(rect.getX() + adjustedX,rect.getY());
                drawPoints[2] = new FloatPoint(rect.getX() + widthOverflow, rect.getY() + heightOverflow + ((float)((rect.getHeight() * (float) 0.42))));
                shapeBounds.setY(shapeBounds.getY() + heightOverflow);
                shapePath.addArc(shapeBounds, 180f, 90f);
                shapeBounds.setX(rect.getRight() -  arcWidth);
                shapePath.addArc(shapeBounds, 270f, 90f);
                shapePath.addLine(drawPoints[0], drawPoints[1]);
                shapePath.addLine(drawPoints[1], drawPoints[2]);
                shapeBounds.setY(rect.getBottom() -  arcWidth + heightOverflow);
                shapePath.addArc(shapeBounds, 0, 90f);
                shapeBounds.setX(rect.getLeft());
                shapePath.addArc(shapeBounds, 90f, 90f);
            }
            else {
                SizeF panelRect = new SizeF(arcWidth, arcWidth);
                float widthOverflow = rect.getWidth();
                Rect shapeBounds = new Rect(rect.getOrigin(), panelRect);
                // With no overflow in height, the tip's y is mirrored to height - adjustedY and
                // the body stays in place.
                drawPoints[0] = new FloatPoint(rect.getX() + widthOverflow,rect.getY() + + ((float)((rect.getHeight() * (float) 0.17))));
                drawPoints[1] = new FloatPoint(rect.getX() + adjustedX,rect.getY() + rect.getHeight() - adjustedY);
                drawPoints[2] = new FloatPoint(rect.getX() + widthOverflow, rect.getY() + ((float)((rect.getHeight() * (float) 0.42))));
                shapePath.addArc(shapeBounds, 180f, 90f);
                shapeBounds.setX(rect.getRight() -  arcWidth);
                shapePath.addArc(shapeBounds, 270f, 90f);
                shapePath.addLine(drawPoints[0], drawPoints[1]);
                shapePath.addLine(drawPoints[1], drawPoints[2]);
                shapeBounds.setY(rect.getBottom() -  arcWidth);
                shapePath.addArc(shapeBounds, 0, 90f);
                shapeBounds.setX(rect.getLeft());
                shapePath.addArc(shapeBounds, 90f, 90f);
            }
        }
        // close joins the last arc back to the first one, so the tail lines and the arcs form one
        // closed outline.
        shapePath.close();
        return shapePath;
    }

    // shrinks the rectangle so that it fits inside the rounded corners
    public static void adjustCornerRect(Rect[] rectArr) {
        // cornerWidth is the same arc diameter used by createPath. The inset c/2 - sqrt(c*c/8) =
        // c/2 - c/(2*sqrt 2), about 0.1464 * c, is where the 45-degree point of a corner arc lies,
        // measured from the sides.
        float cornerWidth = (2 * Math.min(rectArr[0].getWidth(), rectArr[0].getHeight())) * 0.15f;
        float originX = rectArr[0].getX() + (cornerWidth/2) - (float) Math.sqrt(((cornerWidth * cornerWidth)/8));
        // The square root is never negative, so the minimum is always originX. maxOverflow is
        // therefore the new left edge.
        float maxOverflow = Math.min(originX, rectArr[0].getX() + (cornerWidth/2) + (float) Math.sqrt(((cornerWidth * cornerWidth)/8)));
        // Both offsets equal the horizontal inset, and width and height each shrink by twice it.
        // For 200 x 100 at (0, 0), c is 30 and the inset is about 4.39, giving (4.39, 4.39) with a
        // size of 191.21 x 91.21.
        float heightOverflow = maxOverflow + rectArr[0].getY() - rectArr[0].getX();
        float widthOverflow = maxOverflow - rectArr[0].getX();
        rectArr[0].setX(maxOverflow);
        rectArr[0].setY(heightOverflow);
        rectArr[0].setWidth(rectArr[0].getWidth() - (2 * widthOverflow));
        rectArr[0].setHeight(rectArr[0].getHeight() - (2 * widthOverflow));
    }

    /**
     * Finds the rectangle for the label text. It applies the label mirroring, recomputes the tail
     * point and angle from the element's width and height with the same formulas as createPath,
     * and moves the element rect by the offset createPath gives the body in the matching sector.
     * It then insets that rect to the corner arcs and draws the text there.
     */
    @Override
    void drawLabel() throws Exception {
        // This default-constructed Rect is kept only if none of the sector tests below match.
        Rect drawRect = new Rect();
        // The canvas is mirrored before any text is drawn, so the label is drawn under the
        // variant's transform.
        needsLabelPass();
        float adjustmentX = -0.20473f;
        float adjustmentY = 0.61957f;
        float adjustedX;
        float adjustedY;
        if(this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
            adjustmentX = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)));
            adjustmentY = (NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)));
            adjustedX = (this.element.getWidth()/2) + ((this.element.getWidth()) * Math.abs(((NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)))/100000)));
            adjustedY = (this.element.getHeight()/2) + ((this.element.getHeight()) * Math.abs(((NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)))/100000)));
        }
        else {
            adjustedX = (this.element.getWidth()/2) + ((this.element.getWidth()) * Math.abs(adjustmentX));
            adjustedY = (this.element.getHeight()/2) + ((this.element.getHeight()) * Math.abs(adjustmentY));
        }
        float anglePoint = (float) (180 * Math.atan(((float) this.element.getWidth()/(float) this.element.getHeight()))/Math.PI);
        float rawAngle;
        if(adjustmentX > 0 && adjustmentY > 0) {
            rawAngle = (float) (180 * Math.atan(((float) adjustedY/(float) adjustedX))/Math.PI);
        }
        else if(adjustmentX < 0 && adjustmentY > 0) {
            rawAngle = 180 - (float) (180 * Math.atan(((float) adjustedY/(float) adjustedX))/Math.PI);
        }
        else if(adjustmentX < 0 && adjustmentY < 0) {
            rawAngle = 180 + (float) (180 * Math.atan(((float) adjustedY/(float) adjustedX))/Math.PI);
        }
        else {
            rawAngle = 360 - (float) (180 * Math.atan(((float) adjustedY/(float) adjustedX))/Math.PI);
        }
        // Sectors where createPath does not move the body keep the element's rect. The others
        // build a new Rect of the same size, translated by the same overflow as the body.
        if(this.element.getAdjustValues() != null && adjustedX <= this.element.getWidth() && adjustedY <= this.element.getHeight()) {
            //bounds intact
            drawRect = this.element.getRect();
        }
        else if(rawAngle >= 0 && rawAngle <= (90 - anglePoint)) {
            //bounds intact
            drawRect = this.element.getRect();
        }
        else if(rawAngle >= (90 - anglePoint) && rawAngle <= 90) {
            //bounds intact
            drawRect = this.element.getRect();
        }
        else if (rawAngle > 90 && rawAngle <= (anglePoint + 90)) {
            // Same condition as the shifted body in createPath, so the text follows the body to
            // the right.
            if(adjustedX > this.element.getWidth()) {
                float widthOverflow = adjustedX-this.element.getWidth();
                drawRect = new Rect(this.element.getX() + ((float)((widthOverflow))), this.element.getY(), this.element.getRect().getWidth(), this.element.getRect().getHeight());
            }
            else {
                //bounds intact
                drawRect = this.element.getRect();
            }
        }
        else if (rawAngle >= 90 + anglePoint && rawAngle <= 180) {
            float widthOverflow = adjustedX-this.element.getWidth();
            drawRect = new Rect(this.element.getX() + ((float)((widthOverflow))), this.element.getY(), this.element.getRect().getWidth(), this.element.getRect().getHeight());
        }
        else if (rawAngle > 180 && rawAngle <= (90 - anglePoint) + 180) {
            // Below the height, the label moves right and down by both overflows. Otherwise it
            // moves only sideways, matching the two shapes createPath draws in this sector.
            if(adjustedY > this.element.getHeight()) {
                float widthOverflow = adjustedX-this.element.getWidth();
                float heightOverflow = adjustedY-this.element.getHeight();
                drawRect = new Rect(this.element.getX()  + ((float)((widthOverflow))),this.element.getY() + heightOverflow, this.element.getRect().getWidth(), this.element.getRect().getHeight());
            }
            else {
                float widthOverflow = adjustedX-this.element.getWidth();
                drawRect = new Rect(this.element.getX()  + ((float)((widthOverflow))),this.element.getY(), this.element.getRect().getWidth(), this.element.getRect().getHeight());
            }
        }
        else if(rawAngle >= 180 + (90 - anglePoint) && rawAngle <= 270) {
            // Matches the top-edge tail branches: the label shifts down always, and also right
            // when the point is beyond the width.
            if(adjustedX > this.element.getWidth()) {
                float widthOverflow = adjustedX-this.element.getWidth();
                float heightOverflow = adjustedY-this.element.getHeight();
                drawRect = new Rect(this.element.getX()  + ((float)((widthOverflow))),this.element.getY() + heightOverflow, this.element.getRect().getWidth(), this.element.getRect().getHeight());
            }
            else {
                float heightOverflow = adjustedY-this.element.getHeight();
                drawRect = new Rect(this.element.getX(),this.element.getY() + heightOverflow, this.element.getRect().getWidth(), this.element.getRect().getHeight());
            }
        }
        else if (rawAngle > 270 && rawAngle <= anglePoint + 270) {
            float heightOverflow = adjustedY-this.element.getHeight();
            drawRect = new Rect(this.element.getX(),this.element.getY() + heightOverflow, this.element.getRect().getWidth(), this.element.getRect().getHeight());
        }
        else if (rawAngle >= anglePoint + 270 && rawAngle <= 360) {
            // Only the below-height case moves the label, by heightOverflow. The other case keeps
            // the element rect.
            if(adjustedY > this.element.getHeight()) {
                float widthOverflow = this.element.getWidth();
                float heightOverflow = adjustedY-this.element.getHeight();
                drawRect = new Rect(this.element.getX(),this.element.getY() + heightOverflow, this.element.getRect().getWidth(), this.element.getRect().getHeight());
            }
            else {
                float widthOverflow = this.element.getWidth();
                drawRect = this.element.getRect();
            }
        }
        // The rect is wrapped in an array because adjustCornerRect shrinks its first element in
        // place, and drawLabelText receives that shrunk rect.
        Rect[] rArr = {drawRect};
        adjustCornerRect(rArr);
        this.drawLabelText(rArr[0]);
    }

    // mirrors the canvas horizontally for orientations 2 and 4
    void needsLabelPass() throws Exception {
        // Variants 2 and 4 both map x to width - x. Other variants return without a reset, so
        // whatever transform the constructor set stays in force.
        AffineMatrix centeringMatrix;
        switch(this.element.getVariant()) {
            case 2:
                centeringMatrix = new AffineMatrix(-1, 0, 0,  1, this.element.getBounds().getWidth(), 0);
                this.canvas.reset();
                this.canvas.setStroke(centeringMatrix);
                break;
            case 4:
                centeringMatrix = new AffineMatrix(-1, 0, 0,  1, this.element.getBounds().getWidth(), 0);
                this.canvas.reset();
                this.canvas.setStroke(centeringMatrix);
                break;
            default:
        }
    }
}
