/*
 * Draws a five-piece outline inside the shape's bounds. buildArcPath builds each piece from
 * elliptical arcs and quadratic curves, using two insets derived from the shape's adjustment
 * items. drawShape turns the pieces into filled or stroked shapes, frames them, paints them with
 * the line pen and then draws the content. The constructor may first mirror the canvas for some
 * variants. The inset fields are rewritten on every buildArcPath call, so they always hold the
 * values from the most recent piece.
 */
package app.sheet;
import geom2.AffineMatrix;
import geom2.Path;

import geom2.DrawingPen;
import geom2.Rect;
import geom2.Shape;

class GaugeRenderer extends ShapeRenderer5 {
    /**
     * Horizontal inset from each side: the width-based value computed in buildArcPath, divided by
     * 21600.
     */
    private float sweepInset = 0.0F;
    /**
     * Vertical band height in drawing units, recomputed in buildArcPath from the shape height.
     */
    private float topInset = 0.0F;

    GaugeRenderer(RenderContext canvas, float x, float y, ShapeStyle2 shape) {
        super(canvas, x, y, shape);
        AffineMatrix matrix = null;
        // only flip modes 1, 3 and 4 mirror the drawing
        switch(this.shape.variant) {
        case 1:
            // Maps y to bottom - y, so with a bottom of 100 a point at y 20 lands at 80.
            matrix = new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.shape.getBounds().getBottom());
            break;
        case 3:
            // Mirrors both axes, mapping (x, y) to (right - x, bottom - y).
            matrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, this.shape.getBounds().getRight(), this.shape.getBounds().getBottom());
            break;
        case 4:
            // Mirrors only x, reflecting it about the right edge.
            matrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.shape.getBounds().getRight(), 0.0F);
            break;
        default:
            // Other variants return before reset, leaving the canvas stroke untouched.
            return;
        }

        this.canvas.reset();
        this.canvas.setStroke(matrix);
    }

    /**
     * Returns one of five pieces: 0 is an open run across the bottom and top bands between the
     * inset columns, 1 and 2 are closed pieces against the left and right edges, and 3 and 4 are
     * open pieces near the bottom on the left and right. Any index above 3 gives piece 4. The
     * insets are taken from the shape's own size, not from w and h.
     */
    Path buildArcPath(float x, float y, float w, float h, int segmentIndex) {
        Path path = new Path();
        float lastSweepInset;
        // Two items: the first width sets topInset as a share of 21600 of the height; the second
        // gives the sweep from 21600 minus its width, scaled and multiplied by a third of the
        // shape width.
        if(this.shape.itemList.items.size() == 2) {
            this.topInset = this.shape.getHeight() * UnitConverter.scaleAngleFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F;
            lastSweepInset = this.shape.getWidth() / 3.0F * UnitConverter.scaleAngleFloat(21600.0F - ((AdjustValue)this.shape.itemList.items.get(1)).getWidth());
        } else {
            float bottomInset;
            if(this.shape.itemList.items.size() == 1) {
                // With one item, tag 327 supplies the vertical ratio and tag 328 the horizontal
                // one; whichever is not supplied falls back to 5452 or 18753.
                if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) {
                    bottomInset = this.shape.getHeight();
                    lastSweepInset = UnitConverter.scaleAngleFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
                } else {
                    bottomInset = this.shape.getHeight();
                    lastSweepInset = 5452.0F;
                }

                this.topInset = bottomInset * lastSweepInset / 21600.0F;
                if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328) {
                    bottomInset = this.shape.getWidth() / 3.0F;
                    lastSweepInset = bottomInset * UnitConverter.scaleAngleFloat(21600.0F - ((AdjustValue)this.shape.itemList.items.get(0)).getWidth());
                } else {
                    lastSweepInset = this.shape.getWidth() / 3.0F * 18753.0F;
                }
            } else {
                // No items, or three or more, use both defaults.
                this.topInset = this.shape.getHeight() * 5452.0F / 21600.0F;
                lastSweepInset = this.shape.getWidth() / 3.0F * 18753.0F;
            }
        }

        // Worked example with no items, w 300 and h 216: topInset is 216 × 5452 / 21600 = 54.52,
        // the sweep is 100 × 18753 / 21600 ≈ 86.82, so shapeRadius is 150 − 86.82 = 63.18.
        this.sweepInset = lastSweepInset / 21600.0F;
        // shapeRadius is the x distance from each side edge at which the upright parts of the
        // pieces sit; it becomes negative when sweepInset exceeds w/2.
        float shapeRadius = w / 2.0F - this.sweepInset;
        float ringThickness = this.topInset;
        // bottomInset is the y offset of the lower band, and ringHeight works back to topInset,
        // which sets the arc heights and the quarter offsets below.
        float bottomInset = h - ringThickness;
        float ringHeight = h - bottomInset;
        float arcRadiusX;
        float arcRadiusY;
        float outerLeft;
        float leftCenterY;
        float outerRight;
        float rightCenterY;
        float tangentX;
        float innerLeft;
        float tangentOuterY;
        float tangentInnerY;
        float sweepMidX;
        float innerArcLeft;
        float outerAngle;
        float innerAngle;
        float midArcRadiusY;
        float radiusIncrement;
        // Piece 0: two arcs with horizontal radius 0.0555·w and vertical radius half the band
        // height, joined by a curve along the bottom band; a separate subpath then runs up the
        // right column, across the top and down the left column, and the path is left open.
        if(segmentIndex == 0) {
            sweepMidX = x + shapeRadius;
            outerAngle = y + bottomInset;
            innerAngle = ringHeight / 2.0F;
            midArcRadiusY = w * 0.0555F;
            path.arcTo(sweepMidX, outerAngle, midArcRadiusY, innerAngle, 180.0F, 90.0F);
            radiusIncrement = w * 0.0277F;
            innerLeft = sweepMidX + radiusIncrement;
            outerLeft = x + w - radiusIncrement - shapeRadius;
            path.quadTo(innerLeft, outerAngle, outerLeft, outerAngle);
            outerRight = x + w - midArcRadiusY - shapeRadius;
            path.arcTo(outerRight, outerAngle, midArcRadiusY, innerAngle, -90.0F, 90.0F);
            // startSubpath starts a new subpath, so the bottom run and the upper run are separate
            // subpaths of the piece.
            path.startSubpath();
            rightCenterY = x + w - 0.0F - shapeRadius;
            innerArcLeft = y + h - 3.0F * ringHeight / 4.0F;
            arcRadiusY = y + 1.0F * ringHeight / 4.0F;
            path.quadTo(rightCenterY, innerArcLeft, rightCenterY, arcRadiusY);
            path.arcTo(outerRight, y, midArcRadiusY, innerAngle, 0.0F, -90.0F);
            path.quadTo(rightCenterY - radiusIncrement, y, innerLeft, y);
            path.arcTo(sweepMidX, y, midArcRadiusY, innerAngle, 270.0F, -90.0F);
            path.quadTo(sweepMidX, arcRadiusY, sweepMidX, innerArcLeft);
        } else if(segmentIndex == 1) {
            leftCenterY = y + ringHeight;
            outerLeft = x + shapeRadius;
            path.quadTo(x, leftCenterY, outerLeft, leftCenterY);
            rightCenterY = y + h;
            path.quadTo(outerLeft, leftCenterY, outerLeft, rightCenterY - 3.0F * ringHeight / 4.0F);
            tangentX = y + bottomInset;
            arcRadiusY = ringHeight / 2.0F;
            arcRadiusX = w * 0.0555F;
            path.arcTo(outerLeft, tangentX, arcRadiusX, arcRadiusY, 180.0F, -90.0F);
            tangentOuterY = rightCenterY - arcRadiusY;
            path.quadTo(outerLeft + w * 0.0277F, tangentOuterY, outerLeft + w * 0.1F, tangentOuterY);
            path.arcTo(outerLeft + w * 0.0722F, tangentX + arcRadiusY, arcRadiusX, arcRadiusY, 270.0F, 180.0F);
            tangentInnerY = x + 0.0F + w * 0.125F;
            sweepMidX = leftCenterY + bottomInset / 2.0F;
            path.quadTo(x, rightCenterY, tangentInnerY, sweepMidX);
            path.quadTo(tangentInnerY, sweepMidX, x, leftCenterY);
            path.close();
        } else if(segmentIndex == 2) {
            leftCenterY = x + w - shapeRadius;
            outerLeft = y + ringHeight;
            innerLeft = x + w;
            path.quadTo(innerLeft, outerLeft, leftCenterY, outerLeft);
            rightCenterY = y + h;
            path.quadTo(leftCenterY, outerLeft, leftCenterY, rightCenterY - 3.0F * ringHeight / 4.0F);
            tangentX = w * 0.0555F;
            outerRight = y + bottomInset;
            arcRadiusY = ringHeight / 2.0F;
            path.arcTo(innerLeft - tangentX - shapeRadius, outerRight, tangentX, arcRadiusY, 0.0F, 90.0F);
            arcRadiusX = w * 0.1277F;
            tangentOuterY = leftCenterY - arcRadiusX;
            path.arcTo(tangentOuterY, outerRight + arcRadiusY, tangentX, arcRadiusY, 270.0F, -180.0F);
            tangentInnerY = x + w * 0.875F;
            sweepMidX = outerLeft + bottomInset / 2.0F;
            path.quadTo(innerLeft, rightCenterY, tangentInnerY, sweepMidX);
            path.quadTo(tangentInnerY, sweepMidX, innerLeft, outerLeft);
            path.close();
        } else if(segmentIndex == 3) {
            leftCenterY = x + shapeRadius;
            outerLeft = y + bottomInset;
            innerLeft = ringHeight / 2.0F;
            arcRadiusY = w * 0.0555F;
            path.arcTo(leftCenterY, outerLeft, arcRadiusY, innerLeft, 270.0F, -180.0F);
            rightCenterY = w * 0.0722F;
            outerRight = leftCenterY + rightCenterY;
            tangentX = outerLeft + innerLeft;
            path.arcTo(outerRight, tangentX, arcRadiusY, innerLeft, 270.0F, 90.0F);
            path.startSubpath();
            tangentInnerY = leftCenterY + w * 0.1277F;
            sweepMidX = y + h - 1.0F * ringHeight / 4.0F;
            path.quadTo(tangentInnerY, sweepMidX, tangentInnerY, outerLeft);
            innerArcLeft = leftCenterY + w * 0.0277F;
            path.quadTo(tangentInnerY, outerLeft, innerArcLeft, outerLeft);
        } else {
            leftCenterY = x + w - shapeRadius;
            outerLeft = y + bottomInset;
            innerLeft = ringHeight / 2.0F;
            arcRadiusY = w * 0.0555F;
            path.arcTo(x + w - arcRadiusY - shapeRadius, outerLeft, arcRadiusY, innerLeft, 270.0F, 180.0F);
            rightCenterY = leftCenterY - w * 0.1277F;
            tangentX = outerLeft + innerLeft;
            path.arcTo(rightCenterY, tangentX, arcRadiusY, innerLeft, 270.0F, -90.0F);
            path.startSubpath();
            sweepMidX = y + h - ringHeight / 4.0F;
            path.quadTo(rightCenterY, sweepMidX, rightCenterY, outerLeft);
            innerArcLeft = leftCenterY - w * 0.0277F;
            path.quadTo(rightCenterY, outerLeft, innerArcLeft, outerLeft);
        }

        return path;
    }

    @Override
    void drawShape() throws Exception {
        float x = this.shape.getX();
        float y = this.shape.getY();
        float w = this.shape.getWidth();
        float h = this.shape.getHeight();
        Rect bounds = new Rect(x, y, w, h);
        Path containingPath = new Path();
        containingPath.addRect(bounds);
        LabelUtil.buildShape(this.shape.getStateMachine(), containingPath);
        // The pen is built from the shape's line settings and reused for all five pieces.
        DrawingPen canvasInfo = LabelUtil.buildCanvas(this.shape.getTimer());
        // Each call also rewrites topInset and sweepInset; because the inputs are identical every
        // time, all five pieces share the same insets.
        Path arcPath1 = this.buildArcPath(x, y, w, h, 0);
        Shape arcShape1 = LabelUtil.buildShape(this.shape.getStateMachine(), arcPath1);
        Path arcPath2 = this.buildArcPath(x, y, w, h, 1);
        Shape arcShape2 = LabelUtil.buildShape(this.shape.getStateMachine(), arcPath2);
        Path arcPath3 = this.buildArcPath(x, y, w, h, 2);
        Shape arcShape3 = LabelUtil.buildShape(this.shape.getStateMachine(), arcPath3);
        Path arcPath4 = this.buildArcPath(x, y, w, h, 3);
        // Pieces 3 and 4 go through strokeShape with 0.8 and 0.0 instead of buildShape.
        Shape arcShape4 = LabelUtil.strokeShape(this.shape.getStateMachine(), arcPath4, 0.8F, 0.0F);
        Path arcPath5 = this.buildArcPath(x, y, w, h, 4);
        Shape arcShape5 = LabelUtil.strokeShape(this.shape.getStateMachine(), arcPath5, 0.8F, 0.0F);
        // The hidden state skips only the frames; the outlines below are still painted whenever
        // the line settings are not empty.
        if(!this.shape.getStateMachine().isHidden()) {
            this.canvas.drawFrame(arcShape1, arcPath1);
            this.canvas.drawFrame(arcShape2, arcPath2);
            this.canvas.drawFrame(arcShape3, arcPath3);
            this.canvas.drawFrame(arcShape4, arcPath4);
            this.canvas.drawFrame(arcShape5, arcPath5);
        }

        // Outlines are painted in piece order, so where pieces overlap, later ones land over
        // earlier ones.
        if(!this.shape.getTimer().isEmpty()) {
            this.canvas.clipPath(canvasInfo, arcPath1);
            this.canvas.clipPath(canvasInfo, arcPath2);
            this.canvas.clipPath(canvasInfo, arcPath3);
            this.canvas.clipPath(canvasInfo, arcPath4);
            this.canvas.clipPath(canvasInfo, arcPath5);
        }

        // Content is drawn last, after both the frames and the outlines.
        super.drawContent();
    }
}
