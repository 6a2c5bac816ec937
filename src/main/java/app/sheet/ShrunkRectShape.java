/*
 * Draws a capsule from two half-ellipse caps joined by straight top and bottom segments. The label
 * is drawn in the bounds shrunk by the inset that RectHelper.adjust gives for the left cap.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;

class ShrunkRectShape extends DrawnShape {
	ShrunkRectShape(RenderContext context, float x,
			float y, ShapeModel model)
			throws Exception {
		super(context, x, y, model);
	}

	/**
	 * dx and dy are how far adjust moves the left cap's origin, and the box is inset by that
	 * amount on every side. With dx 3, a 100-wide box becomes 94 wide.
	 */
	private Rect shrinkBounds(Rect bounds) {
		Rect capBounds = new Bounds(bounds.getX(),
				bounds.getY(),
				bounds.getWidth() * 0.3F,
				bounds.getHeight());

		Rect adjusted = RectHelper.adjust(capBounds);

		float dx = adjusted.getX() - bounds.getX();
		float dy = adjusted.getY() - bounds.getY();

		float newX = adjusted.getX();
		float newY = adjusted.getY();
		float newWidth = bounds.getWidth() - 2.0F * dx;
		float newHeight = bounds.getHeight() - 2.0F * dy;
		return new Bounds(newX, newY, newWidth, newHeight);
	}

	@Override
	ShapePath createPath(Rect bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();

		ShapePath path = new ShapePath();
		// Each cap is 30% of the width and sweeps 180 degrees, the right from 270 and the left
		// from 90. The segments join them at 15% and 85% of the width.
		path.addArc(x + 0.7F * width,
				y, 0.3F * width,
				height, 270.0F, 180.0F);
		path.addSegment(x + 0.85F * width, y + height,
				x + 0.15F * width, y + height);
		path.addArc(x, y, 0.3F * width,
				height, 90.0F, 180.0F);
		path.addSegment(x + 0.15F * width, y,
				x + 0.85F * width, y);
		return path;
	}

	@Override
	void drawLabelText(Rect bounds) throws Exception {
		super.drawLabelText(shrinkBounds(bounds));
	}
}
