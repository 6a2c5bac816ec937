/*
 * Draws four variants of a rectangle with one wavy edge. createPath2 builds the outline for the
 * variant in shape.variant: variants 1 and 4 curve along the bottom, and 2 and 3 along the top.
 * drawWithClip hands the parent renderer bounds moved and shrunk by adjustBounds instead of the
 * caller's rect.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;

class ShapeGeometryAdapter extends ShapeRenderer5 {

	ShapeGeometryAdapter(RenderContext canvas, float angle, float ratio, ShapeStyle2 shape) {
		super(canvas, angle, ratio, shape);
	}

	private Rect adjustBounds(Rect rect) {
		float x = rect.getX();
		float y = rect.getY();

		// Variants 2 and 3 move the top down by 20% of the height, and all other variants keep the
		// original corner. The height always becomes 80%, e.g. a 100-high rect at y = 0 becomes y
		// = 20, height 80 for variant 2.
		switch (this.shape.variant) {
		case 2:
		case 3:
			y = rect.getY() + rect.getHeight() * 0.2f;
			break;
		default:
		case 1:
		case 4:
			x = rect.getX();
			y = rect.getY();
		}

		return new Rect(x, y, rect.getWidth(), rect.getHeight() * 0.8f);
	}

	@Override
	ShapePath createPath2(Rect rect) {
		ShapePath path = new ShapePath();
		FloatPoint[] pts = new FloatPoint[4];
		FloatPoint p4 = null;
		FloatPoint p5 = null;
		switch (this.shape.variant) {
		case 1:
			pts[0] = new FloatPoint(rect.getX(), rect.getY());
			pts[1] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY());
			// Variant 1: the right edge stops at 80% of the height and the left at 93%. The bottom
			// is a curve from right to left through two controls at the middle x, at 80% and 113%
			// of the height, so it bulges below the rect.
			pts[2] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.8f);
			pts[3] = new FloatPoint(rect.getX(), rect.getY() + rect.getHeight() * 0.93f);
			p4 = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() * 1.13f);
			p5 = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() * 0.8f);
			path.addLine(pts[0], pts[1]);
			path.addLine(pts[1], pts[2]);
			path.addCurve(pts[2], p5, p4, pts[3]);
			path.addLine(pts[3], pts[0]);
			break;
		case 2:
			// Variant 2: the top runs from 7% on the left to 20% on the right. The curve's
			// controls sit at the middle x, at -13% (above the rect) and 20%.
			pts[0] = new FloatPoint(rect.getX(), rect.getY() + rect.getHeight() * 0.07f);
			pts[1] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.2f);
			pts[2] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
			pts[3] = new FloatPoint(rect.getX(), rect.getY() + rect.getHeight());
			p4 = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() - rect.getHeight() * 0.13f);
			p5 = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() * 0.2f);
			path.addCurve(pts[0], p4, p5, pts[1]);
			path.addLine(pts[1], pts[2]);
			path.addLine(pts[2], pts[3]);
			path.addLine(pts[3], pts[0]);
			break;
		case 3:
			pts[0] = new FloatPoint(rect.getX(), rect.getY() + rect.getHeight() * 0.2f);
			pts[1] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.07f);
			pts[2] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
			pts[3] = new FloatPoint(rect.getX(), rect.getY() + rect.getHeight());
			p4 = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() - rect.getHeight() * 0.13f);
			p5 = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() * 0.2f);
			// Variant 3 mirrors variant 2: the left is at 20% and the right at 7%, and the two
			// controls are passed in swapped order.
			path.addCurve(pts[0], p5, p4, pts[1]);
			path.addLine(pts[1], pts[2]);
			path.addLine(pts[2], pts[3]);
			path.addLine(pts[3], pts[0]);
			break;
		case 4:
			pts[0] = new FloatPoint(rect.getX(), rect.getY());
			pts[1] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY());
			pts[2] = new FloatPoint(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight() * 0.93f);
			pts[3] = new FloatPoint(rect.getX(), rect.getY() + rect.getHeight() * 0.8f);
			// Variant 4 mirrors variant 1: the right is at 93% and the left at 80%, and the
			// controls are passed in swapped order.
			p4 = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() * 1.13f);
			p5 = new FloatPoint(rect.getX() + rect.getWidth() / 2.0f, rect.getY() + rect.getHeight() * 0.8f);
			path.addLine(pts[0], pts[1]);
			path.addLine(pts[1], pts[2]);
			path.addCurve(pts[2], p4, p5, pts[3]);
			path.addLine(pts[3], pts[0]);
		}

		// A variant outside 1 to 4 matches no case and leaves the path empty before it is closed.
		path.close();
		return path;
	}

	@Override
	void drawWithClip(Rect rect) throws Exception {
		// The parent receives the adjusted rect, not the one passed in.
		super.drawWithClip(adjustBounds(rect));
	}
}
