/*
 * A ShapeRenderer5 variant whose path is the given rectangle, turned from left/top/right/bottom
 * edges into an origin plus width and height, and which normalizes the rectangle before clipped
 * drawing.
 */
package app.sheet;

import geom2.Rect;
import app.sheet.ShapePath;

class BoundsLayer extends ShapeRenderer5 {

    BoundsLayer(RenderContext graphics, float lineWidth, float dash,
                ShapeStyle2 shape) {
        super(graphics, lineWidth, dash, shape);
    }

    @Override
    ShapePath createPath2(Rect rect) {
        ShapePath pp = new ShapePath();
        pp.setBounds(new Rect(rect.getLeft(), rect.getTop(), rect.getRight() - rect.getLeft(),
                rect.getBottom() - rect.getTop()));
        return pp;
    }

    @Override
    void drawWithClip(Rect rect) throws Exception {
        super.drawWithClip(ShapeUtil.normalize(rect));
    }
}
