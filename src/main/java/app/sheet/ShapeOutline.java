/*
 * Builds the outline of a block arrow inside the given bounds as a seven-point path made of a
 * rectangular shaft and a triangular head. Two lengths drive the shape: f1 is the shaft's length
 * along the width and f2 is its thickness. Both come from the shape's adjust items when they exist
 * and from fixed fractions of the bounds otherwise. Two degenerate cases return early with simpler
 * paths, and the shape type then decides which side the head points to.
 */
package app.sheet;

import geom2.Rect;
import geom2.Bounds;

class ShapeOutline extends ShapeRenderer5 {
	ShapeOutline(RenderContext context, float x, float y, ShapeStyle2 style) {
		super(context, x, y, style);
	}

	@Override
	ShapePath createPath2(Rect bounds) {
		float f1;
		float f2;
		// Seven slots cover the full arrow; the degenerate cases use only the first three or four.
		Point[] points = new Point[7];
		ShapePath path = new ShapePath();
		// The number of adjust items decides whether f1, f2, both or neither come from them; an
		// adjust width is read as a fraction of 21600.
		int i = this.shape.itemList.items.size();
		if (i != 1) {
			if (i != 2) {
				// With no usable adjust items, both lengths fall back to fixed fractions of the
				// bounds.
				f1 = bounds.width() * 0.74703705F;
				f2 = bounds.height() - bounds.height() * 0.2336574F * 2.0F;
			} else {
				// Example: bounds 100 by 40 with both adjust widths at 5400 give f1 =
				// 5400/21600*100 = 25 and f2 = 40 - 0.25*40*2 = 20.
				f1 = NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * bounds.width();
				f2 = bounds.height() - NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) / 21600.0F * bounds.height() * 2.0F;
			}
		} else if (((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) {
			f1 = NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * bounds.width();
			f2 = bounds.height() - bounds.height() * 0.2336574F * 2.0F;
		} else {
			f1 = bounds.width() * 0.74703705F;
			f2 = bounds.height() - NumberConverter.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * bounds.height() * 2.0F;
		}
		// With zero thickness and a shaft as wide as the bounds, no head remains, so the result is
		// a midline plus the right edge, left open.
		if ((f2 <= 0.0F) && (f1 == bounds.width())) {
			points[0] = new Point(bounds.left(), bounds.height() / 2.0F + bounds.top());
			points[1] = new Point(bounds.width() + bounds.left(), bounds
					.top());
			points[2] = new Point(bounds.width() + bounds.left(), bounds
					.height() / 2.0F + bounds.top());
			points[3] = new Point(bounds.width() + bounds.left(), bounds
					.height() + bounds.top());
			path.addSegment(points[0], points[2]);
			path.addSegment(points[1], points[2]);
			path.addSegment(points[2], points[3]);
			return path;
		}
		// With zero thickness and zero length, only the head remains: a triangle across the whole
		// bounds with its tip at the right middle.
		if ((f2 <= 0.0F) && (f1 <= 0.0F)) {
			points[0] = new Point(bounds.left(), bounds.top());
			points[1] = new Point(bounds.width() + bounds.left(), bounds
					.height() / 2.0F + bounds.top());
			points[2] = new Point(bounds.left(), bounds.height()
					+ bounds.top());
			path.addSegment(points[0], points[1]);
			path.addSegment(points[1], points[2]);
			path.addSegment(points[2], points[0]);
			return path;
		}
		// For types 4 and 3 the tip sits at the left middle and the shaft runs f1 in from the
		// right edge.
		switch (this.shape.getShapeType()) {
		case 4:
			points[0] = new Point(bounds.left(), bounds.height() / 2.0F + bounds.top());
			points[1] = new Point(bounds.width() - f1 + bounds.left(), bounds.top());
			points[2] = new Point(bounds.width() - f1 + bounds.left(), (bounds
					.height() - f2) / 2.0F + bounds.top());
			points[3] = new Point(bounds.width() + bounds.left(), (bounds
					.height() - f2) / 2.0F + bounds.top());
			points[4] = new Point(bounds.width() + bounds.left(), (bounds
					.height() - f2) / 2.0F + f2 + bounds.top());
			points[5] = new Point(bounds.width() - f1 + bounds.left(), bounds
					.height() - (bounds.height() - f2) / 2.0F + bounds.top());
			points[6] = new Point(bounds.width() - f1 + bounds.left(), bounds
					.height() + bounds.top());
			break;
		case 3:
			points[0] = new Point(bounds.left(), bounds.height() / 2.0F + bounds.top());
			points[1] = new Point(bounds.width() - f1 + bounds.left(), bounds.top());
			points[2] = new Point(bounds.width() - f1 + bounds.left(), (bounds
					.height() - f2) / 2.0F + bounds.top());
			points[3] = new Point(bounds.width() + bounds.left(), (bounds
					.height() - f2) / 2.0F + bounds.top());
			points[4] = new Point(bounds.width() + bounds.left(), (bounds
					.height() - f2) / 2.0F + f2 + bounds.top());
			points[5] = new Point(bounds.width() - f1 + bounds.left(), bounds
					.height() - (bounds.height() - f2) / 2.0F + bounds.top());
			points[6] = new Point(bounds.width() - f1 + bounds.left(), bounds
					.height() + bounds.top());
			break;
		// For types 2 and 1 the shaft runs f1 from the left edge and the tip sits at the right
		// middle.
		case 2:
			points[0] = new Point(bounds.left(), (bounds.height() - f2) / 2.0F + bounds.top());
			points[1] = new Point(bounds.left() + f1, (bounds.height() - f2) / 2.0F + bounds
					.top());
			points[2] = new Point(bounds.left() + f1, bounds.top());
			points[3] = new Point(bounds.width() + bounds.left(), bounds
					.height() / 2.0F + bounds.top());
			points[4] = new Point(bounds.left() + f1, bounds.height()
					+ bounds.top());
			points[5] = new Point(f1 + bounds.left(), bounds.height()
					- (bounds.height() - f2) / 2.0F + bounds.top());
			points[6] = new Point(bounds.left(), bounds.height()
					- (bounds.height() - f2) / 2.0F + bounds.top());
			break;
		case 1:
			points[0] = new Point(bounds.left(), (bounds.height() - f2) / 2.0F + bounds.top());
			points[1] = new Point(bounds.left() + f1, (bounds.height() - f2) / 2.0F + bounds
					.top());
			points[2] = new Point(bounds.left() + f1, bounds.top());
			points[3] = new Point(bounds.width() + bounds.left(), bounds
					.height() / 2.0F + bounds.top());
			points[4] = new Point(bounds.left() + f1, bounds.height()
					+ bounds.top());
			points[5] = new Point(f1 + bounds.left(), bounds.height()
					- (bounds.height() - f2) / 2.0F + bounds.top());
			points[6] = new Point(bounds.left(), bounds.height()
					- (bounds.height() - f2) / 2.0F + bounds.top());
			break;
		}
		// The seven segments go around the outline in order, and the last returns to the first
		// point before the path is closed.
		path.addSegment(points[0], points[1]);
		path.addSegment(points[1], points[2]);
		path.addSegment(points[2], points[3]);
		path.addSegment(points[3], points[4]);
		path.addSegment(points[4], points[5]);
		path.addSegment(points[5], points[6]);
		path.addSegment(points[6], points[0]);
		path.close();
		return path;
	}
}
