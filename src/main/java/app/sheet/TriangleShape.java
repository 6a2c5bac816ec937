/*
 * Builds the outline of a triangle whose base lies along the top edge of the bounds and whose apex
 * sits at the horizontal centre of the bottom edge. drawWithClip passes the parent renderer a
 * rectangle half as wide and half as high, centred horizontally and kept at the original top.
 */
package app.sheet;

import geom2.Rect;

class TriangleShape extends ShapeRenderer5 {

    TriangleShape(RenderContext documentRenderer, float x2, float y2, ShapeStyle2 element) {
        super(documentRenderer, x2, y2, element);
    }

    private Rect shrinkToHalf(Rect bounds) {
        // Example: bounds (0, 0, 100, 60) become (25, 0, 50, 30).
        float leftNew = bounds.getLeft() + (bounds.getWidth() / 4.0F);
        float topNew = bounds.getTop();
        float widthNew = bounds.getWidth() / 2.0F;
        float heightNew = bounds.getHeight() / 2.0F;
        return new geom2.Bounds(leftNew, topNew, widthNew, heightNew);
    }

    @Override
    ShapePath createPath2(Rect bounds) {
        float startX = bounds.getLeft();
        float startY = bounds.getTop();
        float width = bounds.getWidth();
        float height = bounds.getHeight();

        app.sheet.Point[] vertices = new app.sheet.Point[3];
        vertices[0] = new app.sheet.Point(startX, startY);
        vertices[1] = new app.sheet.Point(startX + width, startY);
        // The apex is at the width midpoint, a full height away from the base.
        vertices[2] = new app.sheet.Point(startX + (width / 2.0F), startY + height);

        ShapePath path = new ShapePath();
        path.setPoints(vertices);
        return path;
    }

    @Override
    void drawWithClip(Rect bounds) throws Exception {
        super.drawWithClip(shrinkToHalf(bounds));
    }
}
