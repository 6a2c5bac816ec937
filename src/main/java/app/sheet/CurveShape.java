/*
 * Draws a curved outline whose path depends on the shape's variant. The drawing rectangle is first
 * narrowed to its middle two-thirds horizontally before the parent draws it.
 */
package app.sheet;

import geom2.Rect;

class CurveShape extends ShapeRenderer5 {
    CurveShape(RenderContext ctx, float initialLeft, float initialTop, ShapeStyle2 shape) {
        super(ctx, initialLeft, initialTop, shape);
    }

    /**
     * Trims one sixth of the width from each side: a width of 120 at left 0 becomes left 20, width
     * 80.
     */
    private Rect insetRect(Rect rect) {
        float left = rect.getLeft() + rect.getWidth() / 6.0F;
        float top = rect.getTop();
        float width = rect.getWidth() * 2.0F / 3.0F;
        float height = rect.getHeight();
        return new Rect(left, top, width, height);
    }

    @Override
    ShapePath createPath2(Rect target) {
        float ox = target.getLeft();
        float oy = target.getTop();
        float width = target.getWidth();
        float height = target.getHeight();
        ShapePath path = new ShapePath();

        switch (this.shape.variant) {
            // Two half-ellipse caps 0.3 of the width wide sit at each end, joined by straight top
            // and bottom edges from 0.15 to 0.85 of the width.
            case 1:
            case 2:
                path.addArc(ox, oy, width * 0.3F, height, 90.0F, 180.0F);
                path.addLine(ox + width * 0.15F, oy, ox + width * 0.85F, oy);
                path.addArc(ox + width * 0.7F, oy, width * 0.3F, height, 270.0F, -180.0F);
                path.addLine(ox + width * 0.85F, oy + height, ox + width * 0.15F, oy + height);
                break;
            case 3:
            // Only the right cap is kept. The left arc sits 0.15 of the width left of the origin
            // and bends the other way, and the flat edges run back to the left edge. Any other
            // variant value leaves the path empty.
            case 4:
                path.addLine(ox, oy, ox + width * 0.15F, oy);
                path.addArc(ox + width * 0.7F, oy, width * 0.3F, height, 270.0F, 180.0F);
                path.addLine(ox + width * 0.85F, oy + height, ox, oy + height);
                path.addArc(ox - width * 0.15F, oy, width * 0.3F, height, 90.0F, -180.0F);
        }

        return path;
    }

    @Override
    void drawWithClip(Rect rect) throws Exception {
        Rect clipped = this.insetRect(rect);
        super.drawWithClip(clipped);
    }
}
