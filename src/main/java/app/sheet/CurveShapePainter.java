/*
 * Paints a figure into the shape's rectangle: an outlined and filled box, two small ovals at 30%
 * and 60% of the width, and a mouth that is either a circular arc or a flat line, with the shape's
 * content drawn last. The mouth's bend comes from the first entry of the shape's item list when
 * there is one. Every position adds the rotation field to both coordinates as an offset.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Bounds;

import geom2.DrawingPen;

class CurveShapePainter extends ShapeRenderer5 {
    CurveShapePainter(RenderContext canvas, float top, float moveX, ShapeStyle2 shape) {
        super(canvas, top, moveX, shape);
    }

    @Override
    void drawShape() throws Exception {
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        Bounds bounds = new Bounds(this.left, this.top, this.shape.getRect().getWidth(), this.shape.getRect().getHeight());
        ShapePath outline = new ShapePath();
        outline.addRect(bounds);
        geom2.Shape outlineShape = LabelUtil.shapeFor(this.shape.getStateMachine(), outline);
        // One pen is built here and reused for both eye fills and the mouth, while the box fill
        // below builds its own.
        DrawingPen stroke = LabelUtil.fillOf(this.shape.getTimer());
        this.canvas.drawRectOutline(outlineShape, bounds);
        this.canvas.fillRect(LabelUtil.fillOf(this.shape.getTimer()), bounds);
        ShapePath leftEye = new ShapePath();
        // Eye ellipse: its origin is 30% of the width and 30% of the height from the shape's
        // position, its size is 10% of each; a 200x100 shape gives an origin 60 right and 30 down,
        // and a size of 20x10.
        leftEye.addEllipse(this.shape.getX() + this.shape.getRect().getWidth() * 0.3F + this.rotation, this.shape.getY() + this.shape.getRect().getHeight() * 0.3F + this.rotation, this.shape.getRect().getWidth() * 0.1F, this.shape.getRect().getHeight() * 0.1F);
        // With pending state the outline is a gradient fitted to this eye's own path; otherwise it
        // is a solid built against the whole box bounds.
        geom2.Shape fill = this.shape.getStateMachine().hasPending() ? LabelUtil.gradientFor(this.shape.getStateMachine(), leftEye, 0.8F, 0.0F) : LabelUtil.solidFor(this.shape.getStateMachine(), bounds, 0.8F, 0.0F);
        this.canvas.drawOval(fill, this.shape.getX() + this.shape.getRect().getWidth() * 0.3F + this.rotation, this.shape.getY() + this.shape.getRect().getHeight() * 0.3F + this.rotation, this.shape.getRect().getWidth() * 0.1F, this.shape.getRect().getHeight() * 0.1F);
        this.canvas.fillRoundRect(stroke, this.shape.getX() + this.shape.getRect().getWidth() * 0.3F + this.rotation, this.shape.getY() + this.shape.getRect().getHeight() * 0.3F + this.rotation, this.shape.getRect().getWidth() * 0.1F, this.shape.getRect().getHeight() * 0.1F);
        ShapePath rightEye = new ShapePath();
        // Same as the first eye, but at 60% of the width.
        rightEye.addEllipse(this.shape.getX() + this.shape.getRect().getWidth() * 0.6F + this.rotation, this.shape.getY() + this.shape.getRect().getHeight() * 0.3F + this.rotation, this.shape.getRect().getWidth() * 0.1F, this.shape.getRect().getHeight() * 0.1F);
        fill = this.shape.getStateMachine().hasPending() ? LabelUtil.gradientFor(this.shape.getStateMachine(), rightEye, 0.8F, 0.0F) : LabelUtil.solidFor(this.shape.getStateMachine(), bounds, 0.8F, 0.0F);
        this.canvas.drawOval(fill, this.shape.getX() + this.shape.getRect().getWidth() * 0.6F + this.rotation, this.shape.getY() + this.shape.getRect().getHeight() * 0.3F + this.rotation, this.shape.getRect().getWidth() * 0.1F, this.shape.getRect().getHeight() * 0.1F);
        this.canvas.fillRoundRect(stroke, this.shape.getX() + this.shape.getRect().getWidth() * 0.6F + this.rotation, this.shape.getY() + this.shape.getRect().getHeight() * 0.3F + this.rotation, this.shape.getRect().getWidth() * 0.1F, this.shape.getRect().getHeight() * 0.1F);
        // Mouth box relative to the shape: it starts at 2/9 of the width and 7/10 of the height,
        // and spans 5/9 of the width and 1/10 of the height.
        float mouthX = this.shape.getRect().getWidth() * 2.0F / 9.0F;
        float mouthY = this.shape.getRect().getHeight() * 7.0F / 10.0F;
        float mouthWidth = this.shape.getRect().getWidth() * 5.0F / 9.0F;
        float mouthHeight = this.shape.getRect().getHeight() * 1.0F / 10.0F;
        float curve;
        if (this.shape.itemList.items.size() > 0) {
            // adjust value 16473 means a flat mouth
            float adjust = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth());
            if (adjust < 16473.0F) {
                // Each 1888 of distance from 16473 bends the mouth by one mouth height, negative
                // below and positive above; adjust 14585 gives ratio -1, so curve is -mouthHeight.
                float ratio = -((16473.0F - adjust) / 1888.0F);
                curve = ratio * mouthHeight;
            } else if (adjust == 16473.0F) {
                curve = 0.0F;
            } else {
                float ratio = (adjust - 16473.0F) / 1888.0F;
                curve = ratio * mouthHeight;
            }
        } else {
            // Without an adjust entry the bend defaults to a positive half of the mouth height.
            curve = 0.5F * mouthHeight;
        }

        float depth = Math.abs(curve);
        float angle;
        float radius;
        if (depth != 0.0F) {
            // Radius of the circle whose arc over a chord of mouthWidth rises 2*depth, r =
            // (16d²+w²)/(16d); w=8 and d=1 give r=5.
            radius = (16.0F * depth * depth + mouthWidth * mouthWidth) / 16.0F / depth;
            // Half the arc's angle in degrees, from the half-chord over the radius: asin(4/5) is
            // about 53.13, so the arc sweeps about 106.26 degrees.
            angle = NumberConverter.toFloat(Math.asin(mouthWidth / 2.0F / radius) * 180.0 / Math.PI);
        } else {
            // Zero depth would divide by zero in the radius formula, so the flat case skips the
            // arc maths.
            angle = 0.0F;
            radius = 0.0F;
        }

        // The arc's box is a square of side 2*radius, centred horizontally on the mouth; for a
        // negative bend its top edge sits depth above the mouth's mid-line and the sweep is
        // centred on 270 degrees, and for a positive bend its bottom edge sits depth below it and
        // the sweep is centred on 90.
        if (curve < 0.0F) {
            this.canvas.drawCurveFill(stroke, mouthX + mouthWidth / 2.0F - radius + this.rotation + this.shape.getX(), mouthY + mouthHeight / 2.0F - depth + this.rotation + this.shape.getY(), radius * 2.0F, radius * 2.0F, 270.0F - angle, 2.0F * angle);
        } else if (curve > 0.0F) {
            this.canvas.drawCurveFill(stroke, mouthX + mouthWidth / 2.0F - radius + this.rotation + this.shape.getX(), mouthY + mouthHeight / 2.0F + depth - radius * 2.0F + this.rotation + this.shape.getY(), radius * 2.0F, radius * 2.0F, 90.0F - angle, 2.0F * angle);
        } else {
            // The flat case draws the mouth's horizontal mid-line from end point to end point.
            this.canvas.drawSegment(stroke, new FloatPoint(mouthX + this.rotation + this.shape.getX(), mouthY + mouthHeight / 2.0F + this.rotation + this.shape.getY()), new FloatPoint(mouthX + mouthWidth + this.rotation + this.shape.getX(), mouthY + mouthHeight / 2.0F + this.rotation + this.shape.getY()));
        }

        // Content is drawn only after the whole figure, and the clip is reset afterwards.
        super.drawContent();
        this.canvas.setClip(null);
    }
}
