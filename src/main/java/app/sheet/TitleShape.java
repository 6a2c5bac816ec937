package app.sheet;

import geom2.Rect;

import geom2.Canvas2;
import geom2.Path;

class TitleShape extends ShapeRenderer5 {

    TitleShape(RenderContext canvasInfo, float x, float y, ShapeStyle2 shape) {
        super(canvasInfo, x, y, shape);
    }

    /**
     * Narrows the bounds by one eighth of the width on each side.
     */
    private Rect inset(Rect bounds) {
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

        this.canvasInfo.getCanvasInfo();
        this.canvasInfo.setFlag(4, true);

        Path path = new Path();
        path.addRect(bounds);

        geom2.Shape clipShape = LabelUtil.fillShape(shape.getStateMachine(), path);

        Canvas2 canvas = LabelUtil.strokeOf(shape.getTimer());

        // fill
        if(!shape.getStateMachine().needsRecalc()) {
            canvasInfo.drawImage(clipShape, bounds);
        }
        if (!shape.getTimer().isAutoColor()) {
            // The rectangle
            canvasInfo.fillArea(canvas, x, y, w, h);
            // The two vertical dividers
            canvasInfo.drawEllipse(canvas, x + w / 8, y, x + w / 8, y + h);
            canvasInfo.drawEllipse(canvas, x + w * 7 / 8, y, x + w * 7 / 8, y + h);
        }

        // Label
        drawContent();
        // Resets the clip so it does not carry over into the next drawing call.
        this.canvasInfo.setClip(null);
    }

    @Override
    void drawWithClip(Rect bounds) throws Exception {
        // Keeps the label between the dividers. For example, bounds at x 0 with width 80 become x
        // 10 with width 60.
        super.drawWithClip(inset(bounds));
    }

}
