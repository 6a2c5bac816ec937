/*
 * Outlines a rectangle with rounded corners whose radius is a fifth of its shorter side, and draws
 * text in a rect inset from the corners.
 */
package app.sheet;

import geom2.Path;
import geom2.Rect;
import geom2.SizeF;

class RoundedRectGeometry extends ShapeRenderer5 {
	RoundedRectGeometry(RenderContext ctx, float x, float y,
			ShapeStyle2 element) {
		super(ctx, x, y, element);
	}

	private Rect shrinkRect(Rect r) {
		new Path();
		// Same radius as createPath2, e.g. a 100 by 50 rect gives radius 10.
		float radius = 0.2f * Math.min(r.getWidth(), r.getHeight());
		if (radius <= 0f)
			return r;
		float d = radius * 2;
		Rect box = new Rect(r.getX(), r.getY(), d, d);
		Rect b = RectHelper.adjust(box);
		float offsetX = b.getX() - r.getX();
		float offsetY = b.getY() - r.getY();
		float x = b.getX();
		float y = b.getY();
		// Insetting by the corner box's offset on both sides keeps the text rect centred in the
		// shape.
		float w = r.getWidth() - offsetX * 2;
		float h = r.getHeight() - offsetY * 2;
		r = new Rect(x, y, w, h);
		return r;
	}

	@Override
	Path createPath2(Rect rect) {

		Path path = new Path();
		float arcRadius = 0.2f * Math.min(rect.getWidth(), rect.getHeight());
		// A zero or negative side gives radius 0 and a plain rectangle.
		if (arcRadius <= 0f) {
			path.addRectangle(rect);
		} else {
			// one quarter arc per corner, clockwise from the top left
			float diameter = arcRadius * 2;
			SizeF arcSize = new SizeF(diameter, diameter);
			Rect arcBounds = new Rect(rect.getLocation(), arcSize);
			path.addArc(arcBounds, 180, 90);
			// The one arc box is moved to each corner in turn: right edge, then bottom, then back
			// to the left.
			arcBounds.setX((rect.getRight() - diameter));
			path.addArc(arcBounds, 270, 90);
			arcBounds.setY((rect.getBottom() - diameter));
			path.addArc(arcBounds, 0, 90);
			arcBounds.setX(rect.getLeft());
			path.addArc(arcBounds, 90, 90);
		}
		path.closeFigure();

		return path;
	}

	@Override
	void drawWithClip(Rect textBounds) throws Exception {
		Rect r = shrinkRect(textBounds);
		super.drawWithClip(r);
	}

}
