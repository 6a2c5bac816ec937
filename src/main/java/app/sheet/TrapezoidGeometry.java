/*
 * Outlines a trapezoid whose short edge spans the middle 60% of the width, and draws label text in
 * a rect narrowed to that band.
 */
package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;

class TrapezoidGeometry extends DrawnShape {
	TrapezoidGeometry(RenderContext ctx, float scaleX, float scaleY,
			ShapeModel element) throws Exception {
		super(ctx, scaleX, scaleY, element);
	}

	private Rect narrowRect(Rect r) {
		// Starts a fifth of the width in and keeps 0.6 of it, e.g. width 100 gives x + 20 to x +
		// 80, the short edge's span.
		float x = r.getX() + r.getWidth() / 5;
		float y = r.getY();
		float w = r.getWidth() * 0.6f;
		float h = r.getHeight();
		r = new Rect(x, y, w, h);
		return r;
	}

	@Override
	Path createPath(Rect rect) {
		float x = rect.getX();
		float y = rect.getY();
		float w = rect.getWidth();
		float h = rect.getHeight();

		// orientations 1 and 4 narrow at the bottom, 2 and 3 at the top; others leave no points
		FloatPoint[] points = new FloatPoint[4];
		switch (element.getVariant()) {
		case 1:
		case 4:
			points[0] = new FloatPoint(x, y);
			points[1] = new FloatPoint(x + w, y);
			// E.g. w 100, h 40: the bottom edge runs from x + 80 back to x + 20 at y + 40.
			points[2] = new FloatPoint(x + w * 0.8f, y + h);
			points[3] = new FloatPoint(x + w * .2f, y + h);
			break;
		case 2:
		case 3:
			points[0] = new FloatPoint((x + rect.getWidth() * .2f), y);
			points[1] = new FloatPoint((x + w * .8f), y);
			points[2] = new FloatPoint((x + w), y + h);
			points[3] = new FloatPoint(x, y + h);
			break;

		}

		Path path = new Path();
		path.addPolygon(points);
		return path;
	}

	@Override
	void drawLabelText(Rect rect) throws Exception {
		Rect r = narrowRect(rect);
		super.drawLabelText(r);
	}

}
