/*
 * Builds the outline of a triangle and the rectangle used for its text. The first adjustment
 * value, in hundred-thousandths of the width, places the lone vertex along its edge, defaulting to
 * the middle. Variants 1 and 4 put the base at the bottom and the vertex at the top; variants 2
 * and 3 put the base at the top and the vertex at the bottom. Both methods place points from the
 * shape's initial left and top, use only the size of the given rectangle, and share the same
 * vertex layout.
 */
package app.sheet;

import app.sheet.MathUtil;
import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;

class IsoscelesTrianglePreset extends DrawnShape {

    IsoscelesTrianglePreset(RenderContext canvas, float left, float top, ShapeModel model) throws Exception {
        super(canvas, left, top, model);
    }

    @Override
    Rect drawWithClip(Rect dstRect) {
        return computeTriangleBounds(dstRect);
    }

    private Rect computeTriangleBounds(Rect dstRect) {
        Path st = new Path();
        FloatPoint[] values = new FloatPoint[3];
        float dx;
        // Example: width 100 and value 25000 give dx 25, so the vertex sits a quarter of the way
        // across.
        if (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 0)
            dx = dstRect.getWidth() / 2.0F;
        else
            dx = dstRect.getWidth() * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F;
        switch (this.element.getVariant()) {
            case 1:
                values[0] = new FloatPoint(this.initialLeft + dx, this.initialTop);
                values[1] = new FloatPoint(this.initialLeft + dstRect.getWidth(), this.initialTop + dstRect.getHeight());
                values[2] = new FloatPoint(this.initialLeft, this.initialTop + dstRect.getHeight());
                break;
            case 2:
                values[0] = new FloatPoint(this.initialLeft, this.initialTop);
                values[1] = new FloatPoint(this.initialLeft + dstRect.getWidth(), this.initialTop);
                values[2] = new FloatPoint(this.initialLeft + dx, this.initialTop + dstRect.getHeight());
                break;
            case 3:
                values[0] = new FloatPoint(this.initialLeft, this.initialTop);
                values[1] = new FloatPoint(this.initialLeft + dstRect.getWidth(), this.initialTop);
                values[2] = new FloatPoint(this.initialLeft + dx, this.initialTop + dstRect.getHeight());
                break;
            case 4:
                values[0] = new FloatPoint(this.initialLeft + dx, this.initialTop);
                values[1] = new FloatPoint(this.initialLeft + dstRect.getWidth(), this.initialTop + dstRect.getHeight());
                values[2] = new FloatPoint(this.initialLeft, this.initialTop + dstRect.getHeight());
                break;
        }
        // The rectangle's left and top are the midpoint of the side from values[0] to values[2].
        // Its right is the midpoint x of values[0] and values[1], and its height is half the
        // shape's. Example: variant 1 at left 0, top 0, 100 by 80, dx 50 gives points (50,0),
        // (100,80), (0,80), so x 25, y 40, width 75 − 25 = 50 and height 40.
        float x = (values[2].getX() + values[0].getX()) / 2.0F;
        float y = (values[2].getY() + values[0].getY()) / 2.0F;
        float width = (values[1].getX() + values[0].getX()) / 2.0F - x;
        float height = dstRect.getHeight() / 2.0F;
        return new Rect(x, y, width, height);
    }


    /**
     * Uses the same dx default as computeTriangleBounds, with the condition written the other way
     * round.
     */
    @Override
    Path createPath(Rect dstRect) {
        Path st = new Path();
        FloatPoint[] values = new FloatPoint[3];
        float dx;
        if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0)
            dx = dstRect.getWidth() * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F;
        else
            dx = dstRect.getWidth() / 2.0F;
        switch (this.element.getVariant()) {
            case 1:
                values[0] = new FloatPoint(this.initialLeft + dx, this.initialTop);
                values[1] = new FloatPoint(this.initialLeft + dstRect.getWidth(), this.initialTop + dstRect.getHeight());
                values[2] = new FloatPoint(this.initialLeft, this.initialTop + dstRect.getHeight());
                break;
            case 2:
                values[0] = new FloatPoint(this.initialLeft, this.initialTop);
                values[1] = new FloatPoint(this.initialLeft + dstRect.getWidth(), this.initialTop);
                values[2] = new FloatPoint(this.initialLeft + dx, this.initialTop + dstRect.getHeight());
                break;
            case 3:
                values[0] = new FloatPoint(this.initialLeft, this.initialTop);
                values[1] = new FloatPoint(this.initialLeft + dstRect.getWidth(), this.initialTop);
                values[2] = new FloatPoint(this.initialLeft + dx, this.initialTop + dstRect.getHeight());
                break;
            case 4:
                values[0] = new FloatPoint(this.initialLeft + dx, this.initialTop);
                values[1] = new FloatPoint(this.initialLeft + dstRect.getWidth(), this.initialTop + dstRect.getHeight());
                values[2] = new FloatPoint(this.initialLeft, this.initialTop + dstRect.getHeight());
                break;
        }
        // The three lines join the vertices in the order of values, the last returning to
        // values[0] before the figure is closed.
        st.addLine(values[0], values[1]);
        st.addLine(values[1], values[2]);
        st.addLine(values[2], values[0]);
        st.closeFigure();
        return st;
    }
}
