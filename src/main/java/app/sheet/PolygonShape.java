/*
 * Draws a four-cornered shape whose variant, 1 to 4, picks which corner moves in by a fifth of the
 * height. Drawing with a clip gives the base class a rectangle cut to 80% of the height. For
 * variants 1 and 4, whose moved corner is at the top, that rectangle is also shifted down by the
 * removed 20%.
 */
package app.sheet;

import geom2.Rect;

class PolygonShape extends ShapeRenderer5 {
    PolygonShape(RenderContext context, float defaultStrokeLength, float separatorWidth, ShapeStyle2 element) {
        super(context, defaultStrokeLength, separatorWidth, element);
    }

    /**
     * Example: bounds at y 10 with height 50 give y 20 and height 40 for variants 1 and 4, and y
     * 10 and height 40 otherwise; x and width are kept.
     */
    private Rect shiftedBounds(Rect bounds) {
        float fx = bounds.getX();
        float fy = bounds.getY();
        if (this.shape.variant == 1 || this.shape.variant == 4) {
            fy += bounds.getHeight() * 0.2f;
            fx = bounds.getX();
        }
        return new geom2.Bounds(fx, fy, bounds.getWidth(), bounds.getHeight() * 0.8f);
    }

    // Quadrilateral with one corner moved in by a fifth of the height, chosen by the shape variant.
    @Override
    ShapePath createPath2(Rect bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        app.sheet.Point[] points = new app.sheet.Point[4];
        int variant = this.shape.variant;
        // Variant 1 lowers the top-left corner, 2 raises the bottom-left, 3 raises the
        // bottom-right and 4 lowers the top-right; any other variant leaves all four array entries
        // null.
        if (variant == 1) {
            points[0] = new app.sheet.Point(x, y + (0.2f * height));
            points[1] = new app.sheet.Point(x + width, y);
            points[2] = new app.sheet.Point(x + width, y + height);
            points[3] = new app.sheet.Point(x, y + height);
        } else if (variant == 2) {
            points[0] = new app.sheet.Point(x, y);
            points[1] = new app.sheet.Point(x + width, y);
            points[2] = new app.sheet.Point(x + width, y + height);
            points[3] = new app.sheet.Point(x, y + (height * 0.8f));
        } else if (variant == 3) {
            points[0] = new app.sheet.Point(x, y);
            points[1] = new app.sheet.Point(x + width, y);
            points[2] = new app.sheet.Point(x + width, y + (0.8f * height));
            points[3] = new app.sheet.Point(x, y + height);
        } else if (variant == 4) {
            points[0] = new app.sheet.Point(x, y);
            points[1] = new app.sheet.Point(x + width, y + (bounds.getHeight() * 0.2f));
            points[2] = new app.sheet.Point(x + width, y + height);
            points[3] = new app.sheet.Point(x, y + height);
        }
        ShapePath path = new ShapePath();
        path.setPoints(points);
        return path;
    }

    @Override
    void drawWithClip(Rect bounds) throws Exception {
        super.drawWithClip(shiftedBounds(bounds));
    }
}
