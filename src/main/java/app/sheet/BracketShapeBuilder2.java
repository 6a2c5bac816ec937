/*
 * Computes an 18-vertex outline that is mirror-symmetric about both centre lines of a bounding
 * rectangle, with vertices at the middle of the left and right edges and a central band running
 * the full height. createPath2 first reads the inherited shape's adjustment list to get four
 * insets, each an adjustment value or a default in 1/21600 units of the bounds' width or height.
 * It then derives every vertex from those insets and hands the array to a Path. The constructor
 * only forwards its arguments to ShapeRenderer5, which supplies the shape field read here.
 */
package app.sheet;

import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.MathUtil;

class BracketShapeBuilder2 extends ShapeRenderer5 {
	BracketShapeBuilder2(final RenderContext canvas, final float x, float y, final ShapeStyle2 style) {
		super(canvas, x, y, style);
	}

	/**
	 * adj1 and adj3 are horizontal insets (fractions of the width), adj2 and adj4 vertical ones
	 * (fractions of the height). Each adjustment holds its id in getHeight and its value in
	 * getWidth, which goes through NumberConverter.toFloat and is divided by 21600. With 216 x 108
	 * bounds and the defaults, adj1 = 216*5500/21600 = 55, adj2 = 108*5200/21600 = 26, adj3 = 26.3
	 * and adj4 ≈ 40.97.
	 */
	@Override
	Path createPath2(final Rect bounds) {
		final Path path = new Path();

		// Adjustments are matched by their ids (327 to 330); an unknown combination of two or three leaves no insets
		float adj1, adj2, adj3, adj4;

		// The list size picks the branch, and every branch assigns all four insets, which Java's
		// definite-assignment rule requires before they are read below.
		final int adjSize = shape.itemList.items.size();
		switch (adjSize) {
		// With one adjustment, ids 327, 328 and 329 replace adj1, adj2 and adj3; any other id, not
		// only 330, replaces adj4, and the other three keep their defaults.
		case 1:
			if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327) {
				adj1 = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adj2 = bounds.getHeight() * 5200.0f / 21600.0f;
				adj3 = bounds.getWidth() * 2630.0f / 21600.0f;
				adj4 = bounds.getHeight() * 8193.0f / 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 328) {
				adj1 = bounds.getWidth() * (5500.0f / 21600.0f);
				adj2 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth())
						/ 21600.0f;
				adj3 = bounds.getWidth() * 2630.0f / 21600.0f;
				adj4 = bounds.getHeight() * 8193.0f / 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 329) {
				adj1 = bounds.getWidth() * (5500.0f / 21600.0f);
				adj2 = bounds.getHeight() * 5200.0f / 21600.0f;
				adj3 = bounds
						.getWidth() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adj4 = bounds.getHeight() * 8193.0f / 21600.0f;
			} else {
				adj1 = bounds.getWidth() * (5500.0f / 21600.0f);
				adj2 = bounds.getHeight() * 5200.0f / 21600.0f;
				adj3 = bounds.getWidth() * 2630.0f / 21600.0f;
				adj4 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth())
						/ 21600.0f;
			}
			break;
		case 2:
			// Pairs match only with their ids in ascending order; 328 followed by 327, for
			// example, reaches the all-zero branch.
			if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 328) {
				adj1 = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adj2 = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
				adj3 = bounds.getWidth() * 2630.0f / 21600.0f;
				adj4 = bounds.getHeight() * 8193.0f / 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 329) {
				adj1 = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adj2 = bounds.getHeight() * 5200.0f / 21600.0f;
				adj3 = bounds
						.getWidth() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
				adj4 = bounds.getHeight() * 8193.0f / 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 330) {
				adj1 = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adj2 = bounds.getHeight() * 5200.0f / 21600.0f;
				adj3 = bounds.getWidth() * 2630.0f / 21600.0f;
				adj4 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 329) {
				adj1 = bounds.getWidth() * (5500.0f / 21600.0f);
				adj2 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth())
						/ 21600.0f;
				adj3 = bounds
						.getWidth() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
				adj4 = bounds.getHeight() * 8193.0f / 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 330) {
				adj1 = bounds.getWidth() * (5500.0f / 21600.0f);
				adj2 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth())
						/ 21600.0f;
				adj3 = bounds.getWidth() * 2630.0f / 21600.0f;
				adj4 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 329 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 330) {
				adj1 = bounds.getWidth() * (5500.0f / 21600.0f);
				adj2 = bounds.getHeight() * 5200.0f / 21600.0f;
				adj3 = bounds
						.getWidth() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth())
						/ 21600.0f;
				adj4 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
			} else {
				// With all insets zero, w is the full width, h the full height and dy half the
				// height, so every vertex lands on a corner or an edge midpoint and the outline is
				// the plain rectangle with repeated points.
				adj1 = 0;
				adj2 = 0;
				adj3 = 0;
				adj4 = 0;
			}
			break;
		case 3:
			// The same ascending-order rule holds here: each of the four triples of distinct ids
			// is matched only in sorted order.
			if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 328
					&& ((AdjustValue) shape.itemList.items.get(2)).getHeight() == 329) {
				adj1 = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adj2 = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
				adj3 = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(2)).getWidth()) / 21600.0f;
				adj4 = bounds.getHeight() * 8193.0f / 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 329
					&& ((AdjustValue) shape.itemList.items.get(2)).getHeight() == 330) {
				adj1 = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adj2 = bounds.getHeight() * 5200.0f / 21600.0f;
				adj3 = bounds
						.getWidth() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
				adj4 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(2)).getWidth())
						/ 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 329
					&& ((AdjustValue) shape.itemList.items.get(2)).getHeight() == 330) {
				adj1 = bounds.getWidth() * (5500.0f / 21600.0f);
				adj2 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth())
						/ 21600.0f;
				adj3 = bounds
						.getWidth() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
				adj4 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(2)).getWidth())
						/ 21600.0f;
			} else if (((AdjustValue) shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue) shape.itemList.items.get(1)).getHeight() == 328
					&& ((AdjustValue) shape.itemList.items.get(2)).getHeight() == 330) {
				adj1 = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adj2 = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth())
						/ 21600.0f;
				adj3 = bounds.getWidth() * 2630.0f / 21600.0f;
				adj4 = bounds
						.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(2)).getWidth())
						/ 21600.0f;
			} else {
				adj1 = 0;
				adj2 = 0;
				adj3 = 0;
				adj4 = 0;
			}
			break;
		// Four adjustments are taken by position without checking their ids: the first sets adj1,
		// the second adj2, and so on.
		case 4:
			adj1 = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(0)).getWidth()) / 21600.0f);
			adj2 = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(1)).getWidth()) / 21600.0f;
			adj3 = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(2)).getWidth()) / 21600.0f;
			adj4 = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) shape.itemList.items.get(3)).getWidth()) / 21600.0f;
			break;
		// No adjustments, or more than four, leave all four insets at their defaults.
		default:
			adj1 = bounds.getWidth() * (5500.0f / 21600.0f);
			adj2 = bounds.getHeight() * 5200.0f / 21600.0f;
			adj3 = bounds.getWidth() * 2630.0f / 21600.0f;
			adj4 = bounds.getHeight() * 8193.0f / 21600.0f;
		}

		// These are the insets in another form: top + height/2 - h/2 is top + adj4, top + height/2
		// - dy is top + adj2, and left + (width - w)/2 is left + adj1. In the 216 x 108 example, w
		// = 106, h ≈ 26.07 and dy = 28.
		final float h = bounds.getHeight() - 2 * adj4;
		final float dy = bounds.getHeight() / 2 - adj2;
		final float w = bounds.getWidth() - 2 * adj1;

		// Vertices 0 to 9 run from the left-edge midpoint over the top to the right-edge midpoint,
		// and 10 to 17 come back along the bottom.
		final FloatPoint[] points = new FloatPoint[18];
		points[0] = new FloatPoint(bounds.getLeft(), bounds.getTop() + bounds.getHeight() / 2);
		// Points 1 and 2 lie on x = left + adj3, at top + adj2 and top + adj4. In the example they
		// sit at (26.3, 26) and (26.3, ≈40.97) from the top-left corner.
		points[1] = new FloatPoint(bounds.getLeft() + adj3,
				bounds.getTop() + bounds.getHeight() / 2 - dy);
		points[2] = new FloatPoint(bounds.getLeft() + adj3,
				bounds.getTop() + bounds.getHeight() / 2 - h / 2);
		// Points 3 to 6 trace the central band. They go from x = left + adj1 at top + adj4 up to
		// the top edge, across to x = right - adj1, and back down. In the example x runs from 55
		// to 161.
		points[3] = new FloatPoint(bounds.getLeft() + (bounds.getWidth() - w) / 2,
				bounds.getTop() + bounds.getHeight() / 2 - h / 2);
		points[4] = new FloatPoint(bounds.getLeft() + (bounds.getWidth() - w) / 2, bounds.getTop());
		points[5] = new FloatPoint(bounds.getLeft() + (bounds.getWidth() - w) / 2 + w, bounds.getTop());
		points[6] = new FloatPoint(bounds.getLeft() + (bounds.getWidth() - w) / 2 + w,
				bounds.getTop() + bounds.getHeight() / 2 - h / 2);
		points[7] = new FloatPoint(bounds.getLeft() + bounds.getWidth() - adj3,
				bounds.getTop() + bounds.getHeight() / 2 - h / 2);
		points[8] = new FloatPoint(bounds.getLeft() + bounds.getWidth() - adj3,
				bounds.getTop() + bounds.getHeight() / 2 - dy);

		// Point 9 is the right-edge counterpart of point 0. Points 10 to 17 repeat points 8 back
		// to 1, mirrored about the horizontal centre line, because height/2 + dy gives bottom -
		// adj2 and height/2 - h/2 + h gives bottom - adj4.
		points[9] = new FloatPoint(bounds.getLeft() + bounds.getWidth(),
				bounds.getTop() + bounds.getHeight() / 2);
		points[10] = new FloatPoint(bounds.getLeft() + bounds.getWidth() - adj3,
				bounds.getTop() + bounds.getHeight() / 2 + dy);
		points[11] = new FloatPoint(bounds.getLeft() + bounds.getWidth() - adj3,
				bounds.getTop() + bounds.getHeight() / 2 - h / 2 + h);
		points[12] = new FloatPoint(bounds.getLeft() + (bounds.getWidth() - w) / 2 + w,
				bounds.getTop() + bounds.getHeight() / 2 - h / 2 + h);
		points[13] = new FloatPoint(bounds.getLeft() + (bounds.getWidth() - w) / 2 + w,
				bounds.getTop() + bounds.getHeight());
		points[14] = new FloatPoint(bounds.getLeft() + (bounds.getWidth() - w) / 2,
				bounds.getTop() + bounds.getHeight());
		points[15] = new FloatPoint(bounds.getLeft() + (bounds.getWidth() - w) / 2,
				bounds.getTop() + bounds.getHeight() / 2 - h / 2 + h);
		points[16] = new FloatPoint(bounds.getLeft() + adj3,
				bounds.getTop() + bounds.getHeight() / 2 - h / 2 + h);
		points[17] = new FloatPoint(bounds.getLeft() + adj3,
				bounds.getTop() + bounds.getHeight() / 2 + dy);

		// The vertices go to the path in array order, and coinciding points, as in the all-zero
		// case, are passed as they are.
		path.setPoints(points);
		return path;
	}
}
