/*
 * Draws an irregular star as a 24-vertex polygon scaled to the bounds. createPath also records an
 * inner box, which drawWithClip returns, so drawWithClip gives the default empty Bounds until
 * createPath has run.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;
import app.sheet.Point;

class IrregularSeal1Preset extends DrawnShape {
	/**
	 * Replaced on every createPath call; until then it is a default Bounds.
	 */
	private Rect starBounds = new Bounds();

	IrregularSeal1Preset(RenderContext context, float x,
			float y, ShapeModel model)
			throws Exception {
		super(context, x, y, model);
	}

	@Override
	ShapePath createPath(Rect bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		// The 24 vertices are fractions of width and height, all between 0 and 1, so every vertex
		// lies within the bounds.
		Point[] points = { new Point(x + 0.015F * width,
				y + 0.105F * height),
				new Point(x + 0.3369F * width,
						y + 0.2916F * height),
				new Point(x + 0.3841F * width,
						y + 0.105F * height),
				new Point(x + 0.5F * width,
						y + 0.2682F * height),
				new Point(x + 0.6717F * width,
						y + 0.0F * height),
				new Point(x + 0.6545F * width,
						y + 0.2478F * height),
				new Point(x + 0.8519F * width,
						y + 0.207F * height),
				new Point(x + 0.7725F * width,
						y + 0.3382F * height),
				new Point(x + 0.9742F * width,
						y + 0.3761F * height),
				new Point(x + 0.8155F * width,
						y + 0.484F * height),
				new Point(x + 1.0F * width,
						y + 0.6152F * height),
				new Point(x + 0.779F * width,
						y + 0.6006F * height),
				new Point(x + 0.8412F * width,
						y + 0.8367F * height),
				new Point(x + 0.6502F * width,
						y + 0.6706F * height),
				new Point(x + 0.6137F * width,
						y + 0.9155F * height),
				new Point(x + 0.4871F * width,
						y + 0.691F * height),
				new Point(x + 0.3927F * width,
						y + 1.0F * height),
				new Point(x + 0.3562F * width,
						y + 0.7201F * height),
				new Point(x + 0.221F * width,
						y + 0.8192F * height),
				new Point(x + 0.2618F * width,
						y + 0.6443F * height),
				new Point(x + 0.0064F * width,
						y + 0.6764F * height),
				new Point(x + 0.1695F * width,
						y + 0.5481F * height),
				new Point(x + 0.0F * width,
						y + 0.3994F * height),
				new Point(x + 0.2124F * width,
						y + 0.3557F * height) };

		ShapePath path = new ShapePath();
		path.addPolygon(points);

		// Inner box spanned by points 23, 1, 7 and 19.
		float starX = points[23].getX();
		float starY = points[1].getY();
		// With bounds (0,0,100,100) the box is at x 21.24 and y 29.16, with width 77.25 − 21.24 =
		// 56.01 and height 64.43 − 29.16 = 35.27.
		float starWidth = points[7].getX() - points[23].getX();
		float starHeight = points[19].getY() - points[1].getY();
		this.starBounds = new Bounds(starX, starY, starWidth, starHeight);
		return path;
	}

	@Override
	Rect drawWithClip(Rect bounds) {
		return this.starBounds;
	}
}
