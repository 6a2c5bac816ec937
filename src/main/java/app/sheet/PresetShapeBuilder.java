/*
 * Builds the outline of a preset shape as one 32-point Path inside the given bounds: tips at the
 * midpoints of the four sides (points 0, 8, 16 and 24) and, between them, points mirrored across
 * the vertical and horizontal centre lines. Four pairs of offsets place every point. Each pair
 * starts from a fixed default and may be replaced by the shape's adjust items, read from
 * shape.itemList as AdjustValue objects whose getHeight() carries an id from 327 to 330 and whose
 * getWidth() carries the value. The constructor only passes its arguments to ShapeRenderer5, and
 * createPath2 does the work.
 */
package app.sheet;

import app.sheet.MathUtil;
import geom2.Path;
import geom2.FloatPoint;
import geom2.Rect;

class PresetShapeBuilder extends ShapeRenderer5 {
	PresetShapeBuilder(RenderContext canvas, float x, float y, ShapeStyle2 style) {
		super(canvas, x, y, style);
	}

	/**
	 * Recomputes all offsets from bounds on every call, so the path follows the current size. An X
	 * offset scales with the width and a Y offset with the height from the same 21600ths value, so
	 * in a box that is not square the two halves of a pair differ. Each item that is read must be
	 * an AdjustValue, or the cast throws ClassCastException.
	 */
	@Override
	Path createPath2(Rect bounds) {
		Path path = new Path();
		// Exactly 32 slots, and each one is filled below before setPoints; changing the point
		// count means resizing this array together with the index layout.
		FloatPoint[] points = new FloatPoint[32];
		// The number of adjust items picks the branch below; 0 items, or more than 4, keep all the
		// defaults.
		int count = this.shape.itemList.items.size();
		// adjust values 327 to 330 are given in 21600ths of the bounds
		float adjust1Y = bounds.getHeight() * 0.24851851f;
		float adjust1X = bounds.getWidth() * 5368.0f / 21600.0f;
		float adjust2Y = bounds.getHeight() * 8048.0f / 21600.0f;
		float adjust2X = bounds.getWidth() * 8048.0f / 21600.0f;
		float adjust3Y = bounds.getHeight() * 2716.0f / 21600.0f;
		float adjust3X = bounds.getWidth() * 2716.0f / 21600.0f;
		float adjust4Y = bounds.getHeight() * 9468.0f / 21600.0f;
		float adjust4X = bounds.getWidth() * 9468.0f / 21600.0f;
		// With one item, its id selects which offset pair it replaces, and the other three keep
		// their defaults. Any id other than 327, 328 or 329, including ids outside 327 to 330,
		// falls to the last branch and sets adjust4. Example: a single item with id 328 and value
		// 10800 on a 216-wide box gives adjust2X = 216 * 10800 / 21600 = 108.
		if (count == 1) {
			if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327) {
				adjust1Y = bounds.getHeight() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust1X = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 328) {
				// Here the product is divided after the multiplication, unlike the parenthesised
				// form used for adjust1; the two forms agree up to float rounding.
				adjust2Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust2X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 329) {
				adjust3Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust3X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
			} else {
				adjust4Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust4X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
			}
		} else if (count == 2) {
			// With two items, only the six ascending id pairs drawn from 327 to 330 are
			// recognised, matched in list order. The first item fills the lower-numbered pair and
			// the second fills the higher one, while the two pairs not named keep their defaults.
			if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 328) {
				adjust1Y = bounds.getHeight() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust1X = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust2Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust2X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 329) {
				adjust1Y = bounds.getHeight() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust1X = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust3Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust3X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 330) {
				adjust1Y = bounds.getHeight() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust1X = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust4Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust4X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 328
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 329) {
				adjust2Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust2X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust3Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust3X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 328
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 330) {
				adjust2Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust2X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust4Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust4X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 329
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 330) {
				adjust3Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust3X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust4Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust4X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
			} else {
				// Any other pair, such as ids in descending order (328 then 327) or a repeated id,
				// zeroes all eight offsets rather than keeping the defaults. Then, for example,
				// point 4 lands on the centre of bounds, and points 1 and 2 both sit on the
				// top-left corner.
				adjust1Y = 0.0f;
				adjust1X = 0.0f;
				adjust2Y = 0.0f;
				adjust2X = 0.0f;
				adjust3Y = 0.0f;
				adjust3X = 0.0f;
				adjust4X = 0.0f;
				adjust4Y = 0.0f;
			}
		} else if (count == 3) {
			// With three items, the four ascending triples are recognised in list order, and each
			// leaves one pair at its default; for instance 327, 329, 330 leaves adjust2 at
			// 8048/21600.
			if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 328
					&& ((AdjustValue) this.shape.itemList.items.get(2)).getHeight() == 329) {
				adjust1Y = bounds.getHeight() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust1X = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust2Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust2X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust3Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
				adjust3X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 329
					&& ((AdjustValue) this.shape.itemList.items.get(2)).getHeight() == 330) {
				adjust1Y = bounds.getHeight() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust1X = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust3Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust3X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust4Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
				adjust4X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 328
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 329
					&& ((AdjustValue) this.shape.itemList.items.get(2)).getHeight() == 330) {
				adjust2Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust2X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f;
				adjust3Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust3X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust4Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
				adjust4X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 328
					&& ((AdjustValue) this.shape.itemList.items.get(2)).getHeight() == 330) {
				adjust1Y = bounds.getHeight() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust1X = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
				adjust2Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust2X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
				adjust4Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
				adjust4X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
			} else {
				// Any other triple zeroes every offset, the same as an unrecognised pair.
				adjust1Y = 0.0f;
				adjust1X = 0.0f;
				adjust2Y = 0.0f;
				adjust2X = 0.0f;
				adjust3Y = 0.0f;
				adjust3X = 0.0f;
				adjust4X = 0.0f;
				adjust4Y = 0.0f;
			}
		} else if (count == 4) {
			// With four items, ids are not checked: values are taken by position, item 0 to
			// adjust1 through item 3 to adjust4, so the list order must match that.
			adjust1Y = bounds.getHeight() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
			adjust1X = bounds.getWidth() * (NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0f);
			adjust2Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
			adjust2X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0f;
			adjust3Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
			adjust3X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) / 21600.0f;
			adjust4Y = bounds.getHeight() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(3)).getWidth()) / 21600.0f;
			adjust4X = bounds.getWidth() * NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(3)).getWidth()) / 21600.0f;
		}
		// Point 0 is the tip on the left side at mid-height. The points then run clockwise in
		// screen coordinates, where y grows downward, through the top tip at 8, the right tip at
		// 16 and the bottom tip at 24.
		points[0] = new FloatPoint(bounds.getX(), bounds.getY()
				+ bounds.getHeight() / 2.0f);
		// Points 1 to 7 trace the upper-left part. Points 9 to 15 mirror 7 down to 1 across the
		// vertical centre line by replacing an x offset d with width minus d, so 7 at adjust2X
		// pairs with 9 at width minus adjust2X.
		points[1] = new FloatPoint(bounds.getX() + adjust3X, bounds.getY() + adjust2Y);
		points[2] = new FloatPoint(bounds.getX() + adjust3X, bounds.getY() + adjust4Y);
		// twiceAdjust1X and twiceAdjust1Y mark a centred band: (width - 2 * adjust1X) / 2 is its
		// left edge, and mirrored points use width minus that. With the 216 by 108 defaults, point
		// 4 sits at (54.32, 27.16) from the top-left of bounds, and point 12 sits at (161.68,
		// 27.16).
		float twiceAdjust1X = adjust1X * 2.0f;
		points[3] = new FloatPoint(bounds.getX() + (bounds.getWidth() - twiceAdjust1X)
				/ 2.0f, bounds.getY() + adjust4Y);
		float twiceAdjust1Y = adjust1Y * 2.0f;
		points[4] = new FloatPoint(bounds.getX() + (bounds.getWidth() - twiceAdjust1X)
				/ 2.0f, bounds.getY()
				+ (bounds.getHeight() - twiceAdjust1Y) / 2.0f);
		points[5] = new FloatPoint(bounds.getX() + adjust4X, bounds.getY()
				+ (bounds.getHeight() - twiceAdjust1Y) / 2.0f);
		points[6] = new FloatPoint(bounds.getX() + adjust4X, bounds.getY() + adjust3Y);
		points[7] = new FloatPoint(bounds.getX() + adjust2X, bounds.getY() + adjust3Y);
		// Top tip, centred horizontally on the top edge.
		points[8] = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0f, bounds.getY());
		points[9] = new FloatPoint(bounds.getX() + bounds.getWidth() - adjust2X,
				bounds.getY() + adjust3Y);
		points[10] = new FloatPoint(bounds.getX() + bounds.getWidth() - adjust4X,
				bounds.getY() + adjust3Y);
		points[11] = new FloatPoint(bounds.getX() + bounds.getWidth() - adjust4X,
				bounds.getY() + (bounds.getHeight() - twiceAdjust1Y) / 2.0f);
		points[12] = new FloatPoint(bounds.getX() + (bounds.getWidth() - (bounds.getWidth() - twiceAdjust1X) / 2.0f),
				bounds.getY() + (bounds.getHeight() - twiceAdjust1Y) / 2.0f);
		points[13] = new FloatPoint(bounds.getX() + (bounds.getWidth() - (bounds.getWidth() - twiceAdjust1X) / 2.0f),
				bounds.getY() + adjust4Y);
		points[14] = new FloatPoint(bounds.getX() + bounds.getWidth() - adjust3X,
				bounds.getY() + adjust4Y);
		points[15] = new FloatPoint(bounds.getX() + bounds.getWidth() - adjust3X,
				bounds.getY() + adjust2Y);
		// Right tip. Points 17 to 23 repeat 15 down to 9, mirrored across the horizontal centre
		// line by replacing a y offset d with height minus d.
		points[16] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY()
				+ bounds.getHeight() / 2.0f);
		points[17] = new FloatPoint(bounds.getX() + bounds.getWidth() - adjust3X,
				bounds.getY() + bounds.getHeight() - adjust2Y);
		points[18] = new FloatPoint(bounds.getX() + bounds.getWidth() - adjust3X,
				bounds.getY() + bounds.getHeight() - adjust4Y);
		points[19] = new FloatPoint(bounds.getX() + bounds.getWidth()
				- (bounds.getWidth() - twiceAdjust1X) / 2.0f, bounds.getY()
				+ bounds.getHeight() - adjust4Y);
		// Point 20, like 28, uses height minus the top band edge, which is (height + 2 * adjust1Y)
		// / 2, the lower edge of the centred band; with the defaults that is 80.84 of 108.
		points[20] = new FloatPoint(bounds.getX() + (bounds.getWidth() - (bounds.getWidth() - twiceAdjust1X) / 2.0f),
				bounds.getY() + bounds.getHeight() - (bounds.getHeight() - twiceAdjust1Y) / 2.0f);
		points[21] = new FloatPoint(bounds.getX() + (bounds.getWidth() - adjust4X),
				bounds.getY() + bounds.getHeight() - (bounds.getHeight() - twiceAdjust1Y) / 2.0f);
		points[22] = new FloatPoint(bounds.getX() + bounds.getWidth() - adjust4X,
				bounds.getY() + bounds.getHeight() - adjust3Y);
		points[23] = new FloatPoint(bounds.getX() + bounds.getWidth() - adjust2X,
				bounds.getY() + bounds.getHeight() - adjust3Y);
		// Bottom tip. Points 25 to 31 finish the outline by mirroring 7 down to 1 across the
		// horizontal centre line, so 31 reflects 1 and lies next to the start point 0.
		points[24] = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0f, bounds
				.getY()
				+ bounds.getHeight());
		points[25] = new FloatPoint(bounds.getX() + adjust2X, bounds.getY()
				+ bounds.getHeight() - adjust3Y);
		points[26] = new FloatPoint(bounds.getX() + adjust4X, bounds.getY()
				+ bounds.getHeight() - adjust3Y);
		points[27] = new FloatPoint(bounds.getX() + adjust4X, bounds.getY()
				+ bounds.getHeight() - (bounds.getHeight() - twiceAdjust1Y) / 2.0f);
		points[28] = new FloatPoint(bounds.getX() + (bounds.getWidth() - twiceAdjust1X)
				/ 2.0f, bounds.getY() + bounds.getHeight()
				- (bounds.getHeight() - twiceAdjust1Y) / 2.0f);
		points[29] = new FloatPoint(bounds.getX() + (bounds.getWidth() - twiceAdjust1X)
				/ 2.0f, bounds.getY()
				+ bounds.getHeight() - adjust4Y);
		points[30] = new FloatPoint(bounds.getX() + adjust3X, bounds.getY()
				+ bounds.getHeight() - adjust4Y);
		points[31] = new FloatPoint(bounds.getX() + adjust3X, bounds.getY()
				+ bounds.getHeight() - adjust2Y);
		// All 32 slots are set at this point, so no null entry reaches the path.
		path.setPoints(points);
		return path;
	}
}
