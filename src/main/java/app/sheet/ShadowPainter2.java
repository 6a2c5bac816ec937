/*
 * Draws a shape's backdrop and then its content. The backdrop is an image fill over the shape's
 * rectangle unless the state machine needs recalculation, followed, unless the timer is in
 * auto-colour mode, by an area fill whose pen is built with the timer's offsets zeroed.
 */
package app.sheet;

import geom2.DrawingPen;

class ShadowPainter2 extends ShapeRenderer5 {
    ShadowPainter2(RenderContext canvas, float top, float moveX, ShapeStyle2 shape) {
        super(canvas, top, moveX, shape);
    }

    private static void paintShadow(RenderContext canvas, ShapeStyle2 shape) throws Exception {
        // The two steps are skipped independently; with both skipped, only the content is drawn.
        if (!shape.getStateMachine().needsRecalc()) {
            ShapePath path = new ShapePath();
            path.setRect(shape.getRect());
            geom2.Shape fill = LabelUtil.shapeFor(shape.getStateMachine(), path);
            canvas.drawImage(fill, shape.getRect());
        }

        if (!shape.getTimer().isAutoColor()) {
            int offsetX = shape.getTimer().getOffsetX();
            int offsetY = shape.getTimer().getOffsetY();
            // draw without offset, then restore it
            shape.getTimer().setOffsetX(0);
            shape.getTimer().setOffsetY(0);
            DrawingPen area = LabelUtil.fillOf(shape.getTimer());
            canvas.fillArea(area, shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
            shape.getTimer().setOffsetX(offsetX);
            shape.getTimer().setOffsetY(offsetY);
        }

    }

    @Override
    void drawShape() throws Exception {
        // The backdrop is painted before drawContent, so the content is drawn over it.
        paintShadow(this.canvas, this.shape);
        this.drawContent();
    }
}
