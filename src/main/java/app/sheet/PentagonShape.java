/*
 * Builds the outline of a pentagon formed by cutting one corner off the bounding rectangle across
 * 20% of its width and height, with the corner chosen by the style's shape type. createPath2 turns
 * the bounds into five vertices. drawWithClip passes the parent renderer a rectangle with its top
 * fifth removed instead of the full bounds.
 */
package app.sheet;

import geom2.Rect;

class PentagonShape extends ShapeRenderer5 {
    PentagonShape(RenderContext ctx, float left, float top, ShapeStyle2 element) {
        super(ctx, left, top, element);
    }

    private Rect shrinkFromTop(Rect bounds) {
        float left = bounds.getLeft();
        // The top moves down by a fifth of the height and the height shrinks to 80%, so the bottom
        // edge stays put: top 0 with height 50 becomes top 10 with height 40.
        float topNew = bounds.getTop() + (bounds.getHeight() * 0.2F);
        float width = bounds.getWidth();
        float heightNew = bounds.getHeight() * 0.8F;
        return new geom2.Bounds(left, topNew, width, heightNew);
    }

    @Override
    ShapePath createPath2(Rect bounds) {
        float baseX = bounds.getLeft();
        float baseY = bounds.getTop();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        app.sheet.Point[] vertices = new app.sheet.Point[5];
        // The cut corner is top-left for type 1, bottom-left for 2, bottom-right for 3 and
        // top-right for 4. Each list walks the outline starting at the top edge.
        switch (this.shape.getShapeType()) {
            case 1:
                // Example for bounds (0, 0, 100, 50): the points are (20,0), (100,0), (100,50),
                // (0,50), (0,10).
                vertices[0] = new app.sheet.Point(width * 0.2F + baseX, baseY);
                vertices[1] = new app.sheet.Point(baseX + width, baseY);
                vertices[2] = new app.sheet.Point(baseX + width, baseY + height);
                vertices[3] = new app.sheet.Point(baseX, baseY + height);
                vertices[4] = new app.sheet.Point(baseX, baseY + (0.2F * height));
                break;
            case 2:
                vertices[0] = new app.sheet.Point(baseX, baseY);
                vertices[1] = new app.sheet.Point(baseX + width, baseY);
                vertices[2] = new app.sheet.Point(baseX + width, baseY + height);
                vertices[3] = new app.sheet.Point(baseX + (width * 0.2F), baseY + height);
                vertices[4] = new app.sheet.Point(baseX, baseY + (0.8F * height));
                break;
            case 3:
                vertices[0] = new app.sheet.Point(baseX, baseY);
                vertices[1] = new app.sheet.Point(baseX + width, baseY);
                vertices[2] = new app.sheet.Point(baseX + width, baseY + (height * 0.8F));
                vertices[3] = new app.sheet.Point(baseX + (0.8F * width), baseY + height);
                vertices[4] = new app.sheet.Point(baseX, baseY + height);
                break;
            case 4:
                vertices[0] = new app.sheet.Point(baseX, baseY);
                vertices[1] = new app.sheet.Point(baseX + (0.8F * width), baseY);
                vertices[2] = new app.sheet.Point(baseX + width, baseY + (0.2F * height));
                vertices[3] = new app.sheet.Point(baseX + width, baseY + height);
                vertices[4] = new app.sheet.Point(baseX, baseY + height);
                break;
        }
        ShapePath path = new ShapePath();
        path.setPoints(vertices);
        return path;
    }

    @Override
    void drawWithClip(Rect bounds) throws Exception {
        // The parent works on the shrunken rectangle, not on the bounds it was given.
        super.drawWithClip(shrinkFromTop(bounds));
    }
}
