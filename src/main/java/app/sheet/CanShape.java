/*
 * Builds the drawing path for this shape inside the given bounds: a rectangle from 13.5% to 86.5%
 * of the width, centred vertically, with a height h taken from the first adjust value or a
 * default. When h is zero or negative, the path is an open horizontal line through the middle
 * instead.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.UnitConverter;

class CanShape extends DrawnShape {

	CanShape(RenderContext ctx, float width, float height, ShapeModel element) throws Exception {
		super(ctx, width, height, element);
	}

	@Override
	ShapePath createPath(Rect bounds) {
		ShapePath path = new ShapePath();
		app.sheet.Point[] points = new app.sheet.Point[12];

		final float h;
		// Missing or empty adjust values fall back to 0.24153 of the shorter side; for bounds 200
		// by 100 that gives h near 24.15, so the top edge sits near y 37.92 before initialTop is
		// added.
		if (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 0) {
			h = Math.min(bounds.width(), bounds.height()) * 0.24153f;
		} else {
			float scaling = UnitConverter.toFloat(this.element.getAdjustValues().items.get(0));
			// The adjust value is in hundred-thousandths of the shorter side, so 50000 on a box
			// 100 high gives h 50; zero or negative values take the flat-line path below.
			h = Math.min(bounds.width(), bounds.height()) * scaling / 100000f;
		}

		// a flat shape degenerates to a single horizontal line
		if (h <= 0.0f) {
			points[0] = new app.sheet.Point(bounds.width() * 0.135f + initialLeft, bounds.height() / 2 + initialTop);
			points[2] = new app.sheet.Point(bounds.width() * 0.865f + initialLeft, bounds.height() / 2 + initialTop);
			path.lineTo(points[0], points[2]);
			path.finishOpen();
			return path;
		}

		// Corners are made in top-left, top-right, bottom-right, bottom-left order, so the four
		// segments and close() trace the rectangle's edge.
		points[0] = new app.sheet.Point(bounds.width() * 0.135f + initialLeft, (bounds.height() - h) / 2 + initialTop);
		points[5] = new app.sheet.Point(bounds.width() * 0.865f + initialLeft, (bounds.height() - h) / 2 + initialTop);
		points[6] = new app.sheet.Point(bounds.width() * 0.865f + initialLeft, (bounds.height() - h) / 2 + h + initialTop);
		points[11] = new app.sheet.Point(bounds.width() * 0.135f + initialLeft, (bounds.height() - h) / 2 + h + initialTop);

		path.lineTo(points[0], points[5]);
		path.lineTo(points[5], points[6]);
		path.lineTo(points[6], points[11]);
		path.lineTo(points[11], points[0]);
		path.close();
		return path;
	}

}
