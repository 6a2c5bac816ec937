/*
 * Builds a picture-frame outline as two closed rectangles: the outer bounds, and an inner one
 * inset on every side by the border thickness. A zero or negative thickness yields a single plain
 * rectangle instead.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.UnitConverter;
import geom2.Bounds;
import app.sheet.Point;
import app.sheet.ShapePath;

class PictureFrameShape extends DrawnShape {
	PictureFrameShape(RenderContext sheetView, float x, float y, ShapeModel sDrawing) throws Exception {
		super(sheetView, x, y, sDrawing);
	}

	@Override
	ShapePath createPath(Rect rect) {
		ShapePath path = new ShapePath();
		Point[] points = new Point[8];
		// width of the frame border; adjustments are scaled by 100000
		float thickness = (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 0) ? (rect.getHeight() * 0.13F)
				: (Math.min(rect.getWidth(), rect.getHeight()) * UnitConverter
						.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F);
		// Default example: a 100 by 50 rect gives a border of 6.5, taken from the height alone;
		// with an adjustment, the shorter side is scaled instead.
		if (thickness <= 0.0F) {
			path.addRect(rect);
		} else {
			// Corners are placed from initialLeft and initialTop rather than rect's own left and
			// top, and rect supplies only width and height.
			points[0] = new Point(this.initialLeft, this.initialTop);
			points[1] = new Point(rect.getWidth() + this.initialLeft, this.initialTop);
			points[2] = new Point(rect.getWidth() + this.initialLeft, rect.getHeight() + this.initialTop);
			points[3] = new Point(this.initialLeft, rect.getHeight() + this.initialTop);
			points[4] = new Point(this.initialLeft + thickness, this.initialTop + thickness);
			points[5] = new Point(rect.getWidth() - thickness + this.initialLeft, this.initialTop + thickness);
			points[6] = new Point(rect.getWidth() - thickness + this.initialLeft,
					rect.getHeight() - thickness + this.initialTop);
			points[7] = new Point(this.initialLeft + thickness, rect.getHeight() - thickness + this.initialTop);
			path.addLine(points[0], points[1]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[3]);
			path.addLine(points[3], points[0]);
			// Closes the outer rectangle so that the inner one starts a separate figure; the final
			// closeFigure below closes the inner one, or the plain rectangle.
			path.closeFigure();
			path.addLine(points[4], points[5]);
			path.addLine(points[5], points[6]);
			path.addLine(points[6], points[7]);
			path.addLine(points[7], points[4]);
		}
		path.closeFigure();
		return path;
	}
}
