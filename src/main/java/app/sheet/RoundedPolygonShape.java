/*
 * Builds a closed twelve-sided outline with bevelled corners and shrinks the label clip into its
 * straight middle part. The path is anchored at the shape's initial left and top, and only the
 * width and height of the given bounds are used.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;

class RoundedPolygonShape extends DrawnShape {

	RoundedPolygonShape(RenderContext canvasInfo, float left, float top, ShapeModel e) throws Exception {
		super(canvasInfo, left, top, e);
	}

	@Override
	ShapePath createPath(Rect bounds) {
		ShapePath cg = new ShapePath();
		// Position comes from initialLeft and initialTop, not from bounds.getX or getY, so only
		// the size of bounds affects the outline.
		float x = this.initialLeft;
		float y = this.initialTop;
		float w = bounds.getWidth();
		float h = bounds.getHeight();

		// twelve outline points with the corners cut at 14% of the size
		FloatPoint[] points = new FloatPoint[12];
		points[0] = new FloatPoint(x + 0.37f * w, y);
		points[1] = new FloatPoint(x + 0.63f * w, y);
		points[2] = new FloatPoint(x + 0.86f * w, y + 0.14f * h);
		points[3] = new FloatPoint(x + 1.00f * w, y + 0.37f * h);
		points[4] = new FloatPoint(x + 1.00f * w, y + 0.63f * h);
		points[5] = new FloatPoint(x + 0.86f * w, y + 0.86f * h);
		points[6] = new FloatPoint(x + 0.63f * w, y + 1.00f * h);
		points[7] = new FloatPoint(x + 0.37f * w, y + 1.00f * h);
		points[8] = new FloatPoint(x + 0.14f * w, y + 0.86f * h);
		points[9] = new FloatPoint(x, y + 0.63f * h);
		points[10] = new FloatPoint(x, y + 0.37f * h);
		points[11] = new FloatPoint(x + 0.14f * w, y + 0.14f * h);

		// Segments run clockwise from the top edge, and the last one returns to points[0] before
		// close().
		cg.addSegment(points[0], points[1]);
		cg.addSegment(points[1], points[2]);
		cg.addSegment(points[2], points[3]);
		cg.addSegment(points[3], points[4]);
		cg.addSegment(points[4], points[5]);
		cg.addSegment(points[5], points[6]);
		cg.addSegment(points[6], points[7]);
		cg.addSegment(points[7], points[8]);
		cg.addSegment(points[8], points[9]);
		cg.addSegment(points[9], points[10]);
		cg.addSegment(points[10], points[11]);
		cg.addSegment(points[11], points[0]);
		cg.close();

		return cg;
	}

	@Override
	Rect drawWithClip(Rect clip) {
		// Insets the clip by 14% of its size on every side, changing the passed Rect in place;
		// e.g. a 100×50 clip at (0,0) becomes 72×36 at (14,7).
		float dx = clip.getWidth() * 0.14f;
		float dy = clip.getHeight() * 0.14f;
		clip.setX(clip.getX() + dx);
		clip.setY(clip.getY() + dy);
		clip.setWidth(clip.getWidth() - dx * 2);
		clip.setHeight(clip.getHeight() - dy * 2);
		return super.drawWithClip(clip);
	}

}
