/*
 * Draws a rectangle with two vertical dividers at one eighth and seven eighths of its width, then
 * draws the shape's content. drawShape paints the optional image, the frame and the content in
 * that order. drawWithClip passes a rectangle narrowed to the span between the dividers on to the
 * base class.
 */
package app.sheet;

import geom2.Rect;

import geom2.DrawingPen;
import geom2.Path;

class TitleShape extends ShapeRenderer5 {

    TitleShape(RenderContext canvasInfo, float x, float y, ShapeStyle2 shape) {
        super(canvasInfo, x, y, shape);
    }

    /**
     * Narrows the bounds by one eighth of the width on each side.
     */
    private Rect inset(Rect bounds) {
        // Example: bounds at x 0 with width 80 give x 10 and width 60, matching the divider
        // positions drawShape uses.
        float x = bounds.getX() + bounds.getWidth() / 8;
        float y = bounds.getY();
        float w = bounds.getWidth() * 3 / 4;
        float h = bounds.getHeight();
        return new geom2.Bounds(x, y, w, h);
    }

    @Override
    void drawShape() throws Exception {
        float w, h, x, y;

        x = originalLeft;
        y = originalTop;
        w = shape.getRect().getWidth();
        h = shape.getRect().getHeight();
        Rect bounds = new geom2.Bounds(x, y, w, h);

        this.canvas.getCanvasInfo();
        this.canvas.setFlag(4, true);

        Path path = new Path();
        path.addRect(bounds);

        geom2.Shape clipShape = LabelUtil.buildShape(shape.getStateMachine(), path);

        // This local pen named canvas is separate from the field this.canvas that it is drawn
        // with.
        DrawingPen canvas = LabelUtil.toCanvas(shape.getTimer());

        // fill
        if(!shape.getStateMachine().needsRecalc()) {
            this.canvas.drawImage(clipShape, bounds);
        }
        if (!shape.getTimer().isAutoColor()) {
            // The rectangle
            this.canvas.fillArea(canvas, x, y, w, h);
            // The two vertical dividers
            this.canvas.drawEllipse(canvas, x + w / 8, y, x + w / 8, y + h);
            this.canvas.drawEllipse(canvas, x + w * 7 / 8, y, x + w * 7 / 8, y + h);
        }

        // Label
        drawContent();
        this.canvas.setClip(null);
    }

    @Override
    void drawWithClip(Rect bounds) throws Exception {
        super.drawWithClip(inset(bounds));
    }

}
