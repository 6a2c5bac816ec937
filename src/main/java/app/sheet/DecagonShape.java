/*
 * Builds a closed ten-sided outline inside the target's width and height, anchored at the stored
 * initial position. Before drawing, it shrinks the clip rectangle to the decagon's inner band. The
 * vertices are fixed fractions of the width and height, and ten segments join them in order, the
 * last back to the first.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;

class DecagonShape extends DrawnShape {
    DecagonShape(RenderContext ctx, float initialLeft, float initialTop, ShapeModel shape) throws Exception {
        super(ctx, initialLeft, initialTop, shape);
    }

    @Override
    ShapePath createPath(Rect target) {
        ShapePath path = new ShapePath();
        float ox = this.initialLeft;
        float oy = this.initialTop;
        float width = target.getWidth();
        float height = target.getHeight();

        // Vertices run clockwise from the top-left of the top edge. The side points sit at 0.1 and
        // 0.9 of the width and at 0.19 and 0.81 of the height, with the left and right tips at
        // mid-height.
        FloatPoint[] points = new FloatPoint[]{
            new FloatPoint(ox + width * 0.34F, oy),
            new FloatPoint(ox + width * 0.66F, oy),
            new FloatPoint(ox + width * 0.9F, oy + height * 0.19F),
            new FloatPoint(ox + width, oy + height * 0.5F),
            new FloatPoint(ox + width * 0.9F, oy + height * 0.81F),
            new FloatPoint(ox + width * 0.66F, oy + height),
            new FloatPoint(ox + width * 0.34F, oy + height),
            new FloatPoint(ox + width * 0.1F, oy + height * 0.81F),
            new FloatPoint(ox, oy + height * 0.5F),
            new FloatPoint(ox + width * 0.1F, oy + height * 0.19F)
        };

        path.addSegment(points[0], points[1]);
        path.addSegment(points[1], points[2]);
        path.addSegment(points[2], points[3]);
        path.addSegment(points[3], points[4]);
        path.addSegment(points[4], points[5]);
        path.addSegment(points[5], points[6]);
        path.addSegment(points[6], points[7]);
        path.addSegment(points[7], points[8]);
        path.addSegment(points[8], points[9]);
        path.addSegment(points[9], points[0]);
        path.closePath();
        return path;
    }

    @Override
    Rect drawWithClip(Rect rect) {
        // The insets match the side vertices, so the clip excludes the slanted corners. For
        // example, 100 by 200 gives dx 10 and dy 38, leaving an 80 by 124 rectangle. The passed
        // rectangle is modified in place.
        float dx = rect.getWidth() * 0.1F;
        float dy = rect.getHeight() * 0.19F;
        rect.setLeft(rect.getLeft() + dx);
        rect.setTop(rect.getTop() + dy);
        rect.setWidth(rect.getWidth() - dx * 2.0F);
        rect.setHeight(rect.getHeight() - dy * 2.0F);
        return super.drawWithClip(rect);
    }
}
