package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;

/**
 * Path builder for rectangular triangle.
 */
class RightTriangleShape extends ShapeRenderer5 {

	RightTriangleShape(RenderContext context, float left, float top,
			ShapeStyle2 style) {
		super(context, left, top, style);
	}

	@Override
	Path createPath2(Rect rect) {
		// Create a path.
		Path path = new Path();
		FloatPoint[] points = new FloatPoint[3];
		// The variant picks the right-angle corner: 1 bottom-left, 2 top-left, 3 top-right, 4
		// bottom-right.
		switch (shape.variant) {
		case 1:
			// Create three points of the triangle-shaped polygon.
			points[0] = new FloatPoint(originalLeft, originalTop);
			points[1] = new FloatPoint(originalLeft + rect.getWidth(), originalTop + rect.getHeight());
			points[2] = new FloatPoint(originalLeft, originalTop + rect.getHeight());
			break;
		case 2:
			// Create three points of the triangle-shaped polygon.
			points[0] = new FloatPoint(originalLeft, originalTop);
			points[1] = new FloatPoint(originalLeft + rect.getWidth(), originalTop);
			points[2] = new FloatPoint(originalLeft, originalTop + rect.getHeight());
			break;
		case 3:
			// Create three points of the triangle-shaped polygon.
			points[0] = new FloatPoint(originalLeft, originalTop);
			points[1] = new FloatPoint(originalLeft + rect.getWidth(), originalTop);
			points[2] = new FloatPoint(originalLeft + rect.getWidth(), originalTop + rect.getHeight());
			break;
		case 4:
			// Create three points of the triangle-shaped polygon.
			points[0] = new FloatPoint(originalLeft + rect.getWidth(), originalTop);
			points[1] = new FloatPoint(originalLeft + rect.getWidth(), originalTop + rect.getHeight());
			points[2] = new FloatPoint(originalLeft, originalTop + rect.getHeight());
			break;
		}
		// Add the polygon.
		path.addLine(points[0], points[1]);
		path.addLine(points[1], points[2]);
		// The closing edge is added explicitly, in addition to close().
		path.addLine(points[2], points[0]);
		// Close the path.
		path.close();
		return path;
	}
}
