package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.UnitConverter;

/**
 * Path builder for shapes whose corners are inset by an adjustment value.
 */
class RoundRectShape extends DrawnShape {

	RoundRectShape(RenderContext context, float left, float top,
			ShapeModel doodadElement) throws Exception {
		super(context, left, top, doodadElement);
	}

	/**
	 * Compute the effective corner radius.
	 * Returns the radius already clamped to half the width.
	 */
	private float computeRadius(Rect rect) {
		float radius;
		if (element.getAdjustValues() != null
				&& element.getAdjustValues().items.size() > 0) {
			// The adjustment is in 1/100000 of the shorter side: 25000 on a 120×80 rect gives
			// 80*0.25 = 20.
			radius = Math.min(rect.getWidth(), rect.getHeight())
					* (NumberConverter.toFloat(
					element.getAdjustValues().items.get(0)) / 100000.0f);
		}
		else {
			// If not specified, the default is 25%.
			radius = Math.min(rect.getWidth(), rect.getHeight()) * 0.25f;
		}
		// Maximum 50%.
		if (radius > rect.getWidth()/2)
			radius = rect.getWidth()/2;
		return radius;
	}

	/**
	 * Shrink the area returned by the base class by the inset.
	 */
	@Override
	Rect drawWithClip(Rect parentRect) {
		Rect rect = super.drawWithClip(parentRect);
		Rect bounds = element.getRect();

		// The radius comes from the element's own rect, not from parentRect or the rect returned
		// by the base class.
		float radius = computeRadius(bounds);

		// No change occurs if the radius is smaller than the threshold.
		if (radius < 0.00001)
			return rect;

		// Example: width 200, height 100 and radius 50 give xOff = 160*50/210 ≈ 38.1 and yOff =
		// 0.5*38.1 ≈ 19.0. xOff always stays below both the radius and 0.8*width.
		float xOff = bounds.getWidth() * 0.8f * radius / (radius + bounds.getWidth() * 0.8f);
		float yOff = bounds.getHeight()/bounds.getWidth() * xOff;
		// Set the offsets for clip bounds.
		rect.setLeft(rect.getLeft() + xOff);
		rect.setTop(rect.getTop() + yOff);
		rect.setWidth(rect.getWidth() - xOff * 2);
		rect.setHeight(rect.getHeight() - yOff * 2);
		return rect;
	}

	/**
	 * Create the outline path.
	 *
	 * Adjustment value is a percentage of min(width/height).
	 */
	@Override
	Path createPath(Rect rect) {
		// Create a path.
		Path path = new Path();
		// If the radius is not positive, draw as a rectangle.
		float radius = computeRadius(rect);

		// Negative adjustment values also reach this branch and produce a plain rectangle.
		if (radius <= 0) {
			path.addRect(rect);
			// Close the path.
			path.close();
			return path;
		}

		FloatPoint[] points = new FloatPoint[4];
		switch (element.getVariant()) {
		// Variants 1 and 4 inset the top edge by radius at both ends, while variants 2 and 3 inset
		// the bottom edge instead.
		case 1: case 4:
			// Create the path from the four points forming the polygon.
			points[0] = new FloatPoint(initialLeft + radius, initialTop);
			// Positions use initialLeft and initialTop; rect supplies only the width and height.
			points[1] = new FloatPoint(rect.getWidth() - radius + initialLeft, initialTop);
			points[2] = new FloatPoint(initialLeft + rect.getWidth(), initialTop + rect.getHeight());
			points[3] = new FloatPoint(initialLeft, initialTop + rect.getHeight());
			// Add the polygon.
			path.addLine(points[0], points[1]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[3]);
			path.addLine(points[3], points[0]);
			break;
		}
		switch (element.getVariant()) {
		case 2: case 3:
			// Create the path from the four points forming the polygon.
			points[0] = new FloatPoint(initialLeft, initialTop);
			points[1] = new FloatPoint(initialLeft + rect.getWidth(), initialTop);
			points[2] = new FloatPoint(rect.getWidth() - radius + initialLeft, initialTop + rect.getHeight());
			points[3] = new FloatPoint(initialLeft + radius, initialTop + rect.getHeight());
			// Add the polygon.
			path.addLine(points[0], points[1]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[3]);
			path.addLine(points[3], points[0]);
			break;
		}
		// Close the path.
		path.close();
		return path;
	}
}
