/*
 * Builds and draws an isosceles triangle sized by the bounds' width and height and placed at
 * originalLeft and originalTop, in the orientation picked by shape.variant. createPath2 makes the
 * closed outline from three vertices. drawWithClip swaps the bounds for a smaller box from
 * computeTriangle before handing off to ShapeRenderer5. Both methods lay out the vertices with the
 * same switch, so a change to one layout has to be made in both.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Path;

class IsoscelesTriangleShape extends ShapeRenderer5 {
    /**
     * All arguments go to ShapeRenderer5; originalLeft, originalTop and shape, read below, are
     * inherited fields.
     */
    IsoscelesTriangleShape(RenderContext context, float left, float top, ShapeStyle2 element) {
        super(context, left, top, element);
    }

    /**
     * Returns the rectangle spanned by the midpoints of the two edges that meet the apex, at half
     * the height.
     * Example: direction 1, bounds 10x8 at the origin gives x 2.5, y 4, width 5 and height 4.
     */
    private Rect computeTriangle(Rect bounds) {
        // Only the bounds' size is used; the position comes from originalLeft and originalTop, not
        // from the bounds' own x and y.
        FloatPoint[] points = new FloatPoint[3];
        float halfWidth = bounds.getWidth() / 2.0F;
        // Variants 1 and 4 put the apex at top centre, and 2 and 3 put it at bottom centre; any
        // other variant leaves all three points null.
        switch(this.shape.variant) {
            case 1:
                points[0] = new FloatPoint(halfWidth + this.originalLeft, this.originalTop);
                points[1] = new FloatPoint(bounds.getWidth() + this.originalLeft, bounds.getHeight() + this.originalTop);
                points[2] = new FloatPoint(this.originalLeft, bounds.getHeight() + this.originalTop);
                break;
            case 2:
                points[0] = new FloatPoint(this.originalLeft, this.originalTop);
                points[1] = new FloatPoint(bounds.getWidth() + this.originalLeft, this.originalTop);
                points[2] = new FloatPoint(halfWidth + this.originalLeft, bounds.getHeight() + this.originalTop);
                break;
            case 3:
                points[0] = new FloatPoint(this.originalLeft, this.originalTop);
                points[1] = new FloatPoint(bounds.getWidth() + this.originalLeft, this.originalTop);
                points[2] = new FloatPoint(halfWidth + this.originalLeft, bounds.getHeight() + this.originalTop);
                break;
            case 4:
                points[0] = new FloatPoint(halfWidth + this.originalLeft, this.originalTop);
                points[1] = new FloatPoint(bounds.getWidth() + this.originalLeft, bounds.getHeight() + this.originalTop);
                points[2] = new FloatPoint(this.originalLeft, bounds.getHeight() + this.originalTop);
        }

        // The box comes out the same in every variant: for variant 2 with bounds 10x8 at the
        // origin, points (0,0) and (5,8) give x 2.5 and y 4, and the right edge from (10,0) to
        // (5,8) gives width 7.5 - 2.5 = 5, as in variant 1.
        float x = (points[2].getXCoord() + points[0].getXCoord()) / 2.0F;
        float y = (points[2].getYCoord() + points[0].getYCoord()) / 2.0F;
        float height = bounds.getHeight() / 2.0F;
        // The width reaches the midpoint of the right edge, from point 1 to the apex.
        float width = (points[1].getXCoord() + halfWidth + this.originalLeft) / 2.0F - x;
        return new Rect(x, y, width, height);
    }

    @Override
    Path createPath2(Rect bounds) {
        Path path = new Path();
        FloatPoint[] points = new FloatPoint[3];
        float halfWidth = bounds.getWidth() / 2.0F;
        switch(this.shape.variant) {
            case 1:
                points[0] = new FloatPoint(halfWidth + this.originalLeft, this.originalTop);
                points[1] = new FloatPoint(bounds.getWidth() + this.originalLeft, bounds.getHeight() + this.originalTop);
                points[2] = new FloatPoint(this.originalLeft, bounds.getHeight() + this.originalTop);
                break;
            case 2:
                points[0] = new FloatPoint(this.originalLeft, this.originalTop);
                points[1] = new FloatPoint(bounds.getWidth() + this.originalLeft, this.originalTop);
                points[2] = new FloatPoint(halfWidth + this.originalLeft, bounds.getHeight() + this.originalTop);
                break;
            case 3:
                points[0] = new FloatPoint(this.originalLeft, this.originalTop);
                points[1] = new FloatPoint(bounds.getWidth() + this.originalLeft, this.originalTop);
                points[2] = new FloatPoint(halfWidth + this.originalLeft, bounds.getHeight() + this.originalTop);
                break;
            case 4:
                points[0] = new FloatPoint(halfWidth + this.originalLeft, this.originalTop);
                points[1] = new FloatPoint(bounds.getWidth() + this.originalLeft, bounds.getHeight() + this.originalTop);
                points[2] = new FloatPoint(this.originalLeft, bounds.getHeight() + this.originalTop);
        }

        // Edges run from vertex 0 to 1, then 1 to 2, then back to 0 before the figure is closed.
        path.addLine(points[0], points[1]);
        path.addLine(points[1], points[2]);
        path.addLine(points[2], points[0]);
        path.closeFigure();
        return path;
    }

    @Override
    void drawWithClip(Rect bounds) throws Exception {
        // The base drawWithClip receives the half-height box rather than the full bounds.
        Rect inner = this.computeTriangle(bounds);
        super.drawWithClip(inner);
    }
}
