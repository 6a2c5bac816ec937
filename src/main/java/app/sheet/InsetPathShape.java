package app.sheet;
import geom2.Path;

/**
 * InsetPathShape - a shape drawn into a rectangle inset by a quarter of its size on each side.
 * Builds its path from the corners of the given rectangle.
 */
class InsetPathShape extends ShapeRenderer5 {
    InsetPathShape(RenderContext ctx, float x, float y, ShapeStyle2 shapeStyle) {
        super(ctx, x, y, shapeStyle);
    }

    /**
     * Creates an inset rect — offset by 25% of size and shrunk by 50%.
     */
    private geom2.Rect adjustRect(geom2.Rect rect) {
        // The rect (0, 0, 100, 40) becomes (25, 10, 50, 20), keeping the same center.
        float x = rect.getX() + rect.getWidth() / 4.0f;
        float y = rect.getY() + rect.getHeight() / 4.0f;
        geom2.Rect insetRect = new geom2.Rect(x, y, rect.getWidth() / 2.0f, rect.getHeight() / 2.0f);
        return insetRect;
    }

    /**
     * Creates a Paths.Path from the rect corners.
     */
    @Override
    Path createPath2(geom2.Rect rect) {
        float x = rect.getX();
        float y = rect.getY();
        float w = rect.getWidth();
        float h = rect.getHeight();

        geom2.FloatPoint[] corners = new geom2.FloatPoint[4];
        corners[0] = new geom2.FloatPoint(x, y);
        corners[1] = new geom2.FloatPoint(x + w, y);
        // Array order is top-left, top-right, bottom-left, bottom-right, and setPoints receives
        // the points in that order.
        corners[3] = new geom2.FloatPoint(x + w, y + h);
        corners[2] = new geom2.FloatPoint(x, y + h);

        Path p = new Path();
        p.setPoints(corners);
        return p;
    }

    /**
     * Adjusts the rect first, then calls super.
     */
    @Override
    void drawWithClip(geom2.Rect rect) throws Exception {
        // Only drawing goes through the inset; createPath2 uses whatever rect it is given.
        rect = adjustRect(rect);
        super.drawWithClip(rect);
    }
}
