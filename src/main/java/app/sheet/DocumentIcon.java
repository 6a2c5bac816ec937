/*
 * Draws an icon made of a right-hand ellipse and a rounded outline inside the shape's rectangle at
 * its original position, then hands off to the base class for the content. The fill pass runs only
 * when the shape's state machine is non-empty, and the stroke pass only when its timer is
 * non-empty. Each pass draws with a shape or pen built by LabelUtil. Clipped drawing narrows the
 * rectangle before delegating.
 */
package app.sheet;

import geom2.Path;
import geom2.Rect;
import geom2.Shape;
import geom2.DrawingPen;

class DocumentIcon extends ShapeRenderer5 {
    DocumentIcon(RenderContext context, float left, float top, ShapeStyle2 element) {
        super(context, left, top, element);
    }

    // Half of the width, starting a sixth of the width in from the left.
    private Rect narrowRect(Rect rect) {
        float left = rect.getX() + rect.getWidth() / 6.0F;
        float top = rect.getY();
        return new Rect(left, top, rect.getWidth() / 2.0F, rect.getHeight());
    }

    @Override
    void drawShape() throws Exception {
        float left = this.originalLeft;
        float top = this.originalTop;
        float width = this.shape.getRect().getWidth();
        float height = this.shape.getRect().getHeight();
        Rect bounds = new Rect(left, top, width, height);
        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);
        Path boundsPath = new Path();
        boundsPath.addRect(bounds);
        Shape fillShape = LabelUtil.shapeFor(this.shape.getStateMachine(), boundsPath);
        DrawingPen strokeCanvas = LabelUtil.canvasFor(this.shape.getTimer());
        if (!this.shape.getStateMachine().isEmpty()) {
            // The ellipse takes the right third of the box: for left 0 and width 60 it spans x 40
            // to 60.
            this.canvas.drawOval(fillShape, left + 2.0F * width / 3.0F, top, width / 3.0F, height);
            // The loop is an arc over the right third, a bottom line from five sixths back to one
            // sixth of the width, an arc over the left third, and the top line, closed into one
            // shape.
            Path outline = new Path();
            outline.addArc(left + 2.0F * width / 3.0F, top, width / 3.0F, height, 90.0F, 180.0F);
            outline.addLine(left + 5.0F * width / 6.0F, top + height, left + width / 6.0F, top + height);
            outline.addArc(left, top, width / 3.0F, height, 90.0F, 180.0F);
            outline.addLine(left + width / 6.0F, top, left + 5.0F * width / 6.0F, top);
            outline.close();
            this.canvas.drawFrame(fillShape, outline);
        }

        if (!this.shape.getTimer().isEmpty()) {
            this.canvas.fillRoundRect(strokeCanvas, left + 2.0F * width / 3.0F, top, width / 3.0F, height);
            this.canvas.drawCurveFill(strokeCanvas, left + 2.0F * width / 3.0F, top, width / 3.0F, height, 90.0F, 180.0F);
            this.canvas.drawEllipse(strokeCanvas, left + 5.0F * width / 6.0F, top + height, left + width / 6.0F, top + height);
            this.canvas.drawCurveFill(strokeCanvas, left, top, width / 3.0F, height, 90.0F, 180.0F);
            this.canvas.drawEllipse(strokeCanvas, left + width / 6.0F, top, left + 5.0F * width / 6.0F, top);
        }

        super.drawContent();
        this.canvas.setClip(null);
    }

    @Override
    void drawWithClip(Rect rect) throws Exception {
        // For a rect 60 wide at x 0, the base draws into x 10 to 40.
        super.drawWithClip(this.narrowRect(rect));
    }
}
