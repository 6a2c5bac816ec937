/*
 * Draws a rectangle with one rounded corner, chosen by the element's variant 1 to 4, and supplies
 * a clip box pulled in from that corner. The outline and the inset share one radius: the smaller
 * side times the first adjust value divided by 100000, or 0.16 times the smaller side when there
 * are no adjust values.
 */
package app.sheet;

import geom2.Rect;

import geom2.Path;
import geom2.Bounds;
import app.sheet.Point;
import geom2.SizeF;
import app.sheet.UnitConverter;

class RoundedCornerShape extends DrawnShape {
	
	RoundedCornerShape(RenderContext context, float x, float y, ShapeModel node) throws Exception {
		super(context, x, y, node);
	}
	
	/**
	 * Example: a 200 by 100 box with adjust value 25000 gives radius 100 * 25000 / 100000 = 25, so
	 * the two sides next to the rounded corner move in by about 8.33.
	 */
	private Rect getInsetBounds(Rect bounds) {
		float radius;
		if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
			radius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F;
		} else {
			radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
		}

		float left = 0.0F;
		// A non-positive radius returns the same bounds object rather than a copy.
		if (radius <= 0.0F) {
			return bounds;
		}

		// Copy bounds
		Rect result = new Bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

		// Inset by a third of the radius on two sides, chosen by the corner position
		float right = radius / 3.0F;
		float top;
		float bottom;
		// Variant 1 insets top and right, 2 right and bottom, 3 left and bottom, 4 top and left;
		// any other value leaves the copy unchanged.
		switch (this.element.getVariant()) {
			case 1:
				top = right;
				bottom = 0.0F;
				break;
			case 2:
				bottom = right;
				top = 0.0F;
				break;
			case 3:
				left = right;
				bottom = left;
				top = 0.0F;
				right = 0.0F;
				break;
			case 4:
				top = right;
				left = top;
				right = 0.0F;
				bottom = 0.0F;
				break;
			default:
				top = 0.0F;
				right = 0.0F;
				bottom = 0.0F;
		}

		// Apply inset
		result.setX(result.getX() + left);
		result.setWidth(result.getWidth() - left);
		result.setWidth(result.getWidth() - right);

		result.setY(result.getY() + top);
		result.setHeight(result.getHeight() - top);
		result.setHeight(result.getHeight() - bottom);

		return result;
	}

	@Override
	Path createPath(Rect bounds) {
		ShapePath path = new ShapePath();
		float radius;

		if (this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
			radius = Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F;
		} else {
			radius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
		}

		// A zero or negative radius, e.g. from a zero adjust value, draws a plain rectangle.
		if (radius <= 0.0F) {
			path.addRectangle(bounds);
			path.closeFigure();
			return path;
		}

		final float diameter = radius * 2.0F;
		SizeF arcSize = new SizeF(diameter, diameter);
		// The arc box is a square with side twice the radius; it starts at the top-left and is
		// moved per variant onto the rounded corner.
		Rect arcBounds = new Bounds(bounds.getLocation(), arcSize);

		Point[] p = new Point[5];
		if (radius != 0.0F) {
			switch (this.element.getVariant()) {
				// Top-right corner: arc from 270 degrees sweeping 90, then the bottom and left
				// edges.
				case 1:
					p[0] = new Point(bounds.getX(), bounds.getY());
					p[1] = new Point(bounds.getRight() - radius, bounds.getY());
					p[2] = new Point(bounds.getRight(), radius + bounds.getY());
					p[3] = new Point(bounds.getRight(), bounds.getBottom());
					p[4] = new Point(bounds.getX(), bounds.getBottom());

					arcBounds.setX(bounds.getRight() - diameter);
					path.addArc(arcBounds, 270.0F, 90.0F);
					path.addLine(p[3], p[4]);
					path.addLine(p[4], p[0]);
					break;

				// Bottom-right corner: top edge, arc from 0 degrees sweeping 90, then the left
				// edge.
				case 2:
					p[0] = new Point(bounds.getX(), bounds.getY());
					p[1] = new Point(bounds.getRight(), bounds.getY());
					p[2] = new Point(bounds.getRight(), bounds.getBottom() - radius);
					p[3] = new Point(bounds.getRight() - radius, bounds.getBottom());
					p[4] = new Point(bounds.getX(), bounds.getBottom());

					path.addLine(p[0], p[1]);

					arcBounds.setX(bounds.getRight() - diameter);
					arcBounds.setY(bounds.getBottom() - diameter);
					path.addArc(arcBounds, 0.0F, 90.0F);

					path.addLine(p[4], p[0]);
					break;

				// Bottom-left corner: after the top and right edges, the last x assignment leaves
				// the box at the left, and the arc sweeps from 90 to 180 degrees.
				case 3:
					p[0] = new Point(bounds.getX(), bounds.getY());
					p[1] = new Point(bounds.getRight(), bounds.getY());
					p[2] = new Point(bounds.getRight(), bounds.getBottom());
					p[3] = new Point(bounds.getRight() - radius, bounds.getBottom());
					p[4] = new Point(bounds.getX(), bounds.getBottom() - radius);

					path.addLine(p[0], p[1]);
					path.addLine(p[1], p[2]);

					arcBounds.setX(bounds.getRight() - diameter);
					arcBounds.setY(bounds.getBottom() - diameter);
					arcBounds.setX(bounds.getX());
					path.addArc(arcBounds, 90.0F, 90.0F);
					break;

				// Top-left corner: arc from 180 degrees sweeping 90 in the unmoved box, then the
				// right and bottom edges.
				case 4:
					p[0] = new Point(bounds.getX() + radius, bounds.getY());
					p[1] = new Point(bounds.getRight(), bounds.getY());
					p[2] = new Point(bounds.getRight(), bounds.getBottom());
					p[3] = new Point(bounds.getX(), bounds.getBottom());
					p[4] = new Point(bounds.getX(), radius + bounds.getY());

					path.addArc(arcBounds, 180.0F, 90.0F);
					path.addLine(p[1], p[2]);
					path.addLine(p[2], p[3]);
					break;
			}
		}

		path.closeFigure();
		return path;
	}

	/**
	 * The passed bounds are ignored; the inset is always computed from the element's own
	 * rectangle.
	 */
	@Override
	Rect drawWithClip(Rect bounds) {
		return this.getInsetBounds(this.element.getRect());
	}
}
