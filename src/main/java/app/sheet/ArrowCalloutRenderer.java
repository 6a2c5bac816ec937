/*
 * Builds the outline of an arrow callout, a box with an arrow on one side, and limits the drawn
 * content to a clip rectangle. createPath2 turns up to four adjustment values into four measures:
 * the box width, the head inset, the head base and the shaft inset. Each value is in units of
 * 1/21600 of the shape's width or height. It then traces an eleven-point polygon that points right
 * or left depending on the shape type. It also stores the clip rectangle in bounds, which
 * drawContent later passes to the superclass.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;
import geom2.Path;
import app.sheet.MathUtil;

/**
 * Arrow shape with a box at one end. createPath2 always assigns bounds, so it has to run before
 * drawContent clips to it.
 */
class ArrowCalloutRenderer extends ShapeRenderer5 {
	/**
	 * The clip rectangle for drawContent. It is null until the first createPath2 call and is
	 * replaced by each later call.
	 */
	private Rect bounds;

	ArrowCalloutRenderer(RenderContext context, float left, float top, ShapeStyle2 style) {
		super(context, left, top, style);
	}

	@Override
	Path createPath2(Rect rect) {
		// Copied so bounds starts as the full input rectangle; shape types 1 and 2 later narrow it
		// to the box alone.
		this.bounds = new Rect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
		// The polygon is placed at the renderer's original position and sized from the shape's own
		// rectangle. The rect argument is only used to seed bounds.
		float left = this.originalLeft;
		float top = this.originalTop;
		float width = this.shape.getRect().getWidth();
		float height = this.shape.getRect().getHeight();
		// These start at zero, and every branch of the switch below that matches its keys assigns
		// all four.
		float boxWidth = 0.0F;
		float headInset = 0.0F;
		float headBase = 0.0F;
		float shaftInset = 0.0F;
		// Adjustment keys 327..330 replace the default values, given in 1/21600 of the shape size
		switch(this.shape.itemList.items.size()) {
		// Each AdjustValue holds its key in getHeight and its value in getWidth. For example, key
		// 327 with value 10800 gives boxWidth = 10800 / 21600 * width, which is 100 for a width of
		// 200, while the other three keep their defaults.
		case 1:
			if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327) {
				boxWidth = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
				headInset = 5233.0F * height / 21600.0F;
				headBase = 18106.0F * width / 21600.0F;
				shaftInset = 7905.0F * height / 21600.0F;
			} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328) {
				// The defaults for a 200 by 100 shape are boxWidth ≈ 132.35, headInset ≈ 24.23,
				// headBase ≈ 167.65 and shaftInset ≈ 36.60.
				boxWidth = 14294.0F * width / 21600.0F;
				headInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
				headBase = 18106.0F * width / 21600.0F;
				shaftInset = 7905.0F * height / 21600.0F;
			} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 329) {
				boxWidth = 14294.0F * width / 21600.0F;
				headInset = 5233.0F * height / 21600.0F;
				headBase = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * width / 21600.0F;
				shaftInset = 7905.0F * height / 21600.0F;
			} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 330) {
				boxWidth = 14294.0F * width / 21600.0F;
				headInset = 5233.0F * height / 21600.0F;
				headBase = 18106.0F * width / 21600.0F;
				shaftInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
			}
			break;
		// Two adjustments are matched as an ordered pair whose lower key comes first, for example
		// 327 then 329. The pair 329 then 327 matches none of these tests.
		case 2:
			// Here the first value sets boxWidth, the second sets headInset, and the other two
			// keep their defaults.
			if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328) {
				boxWidth = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
				headInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
				headBase = 18106.0F * width / 21600.0F;
				shaftInset = 7905.0F * height / 21600.0F;
			} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329) {
				boxWidth = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
				headInset = 5233.0F * height / 21600.0F;
				headBase = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * width / 21600.0F;
				shaftInset = 7905.0F * height / 21600.0F;
			} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 330) {
				boxWidth = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
				headInset = 5233.0F * height / 21600.0F;
				headBase = 18106.0F * width / 21600.0F;
				shaftInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
			} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329) {
				boxWidth = 14294.0F * width / 21600.0F;
				headInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
				headBase = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * width / 21600.0F;
				shaftInset = 7905.0F * height / 21600.0F;
			} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 330) {
				boxWidth = 14294.0F * width / 21600.0F;
				headInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
				headBase = 18106.0F * width / 21600.0F;
				shaftInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
			} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 329 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 330) {
				boxWidth = 14294.0F * width / 21600.0F;
				headInset = 5233.0F * height / 21600.0F;
				headBase = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * width / 21600.0F;
				shaftInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
			}
			break;
		case 3:
			// Keys 327, 328, 329 in that order skip this block and fall through to the assignment
			// after it, which keeps the default shaftInset.
			if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() != 327 || ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() != 328 || ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() != 329) {
				// Three keys are matched as an ascending triple. Whichever of the four keys is
				// absent keeps its default.
				if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 330) {
					boxWidth = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
					headInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
					headBase = 18106.0F * width / 21600.0F;
					shaftInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * height / 21600.0F;
				} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 327 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329 && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 330) {
					boxWidth = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
					headInset = 5233.0F * height / 21600.0F;
					headBase = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * width / 21600.0F;
					shaftInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * height / 21600.0F;
				} else if(((AdjustValue)this.shape.itemList.items.get(0)).getHeight() == 328 && ((AdjustValue)this.shape.itemList.items.get(1)).getHeight() == 329 && ((AdjustValue)this.shape.itemList.items.get(2)).getHeight() == 330) {
					boxWidth = 14294.0F * width / 21600.0F;
					headInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) * height / 21600.0F;
					headBase = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * width / 21600.0F;
					shaftInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * height / 21600.0F;
				}
				break;
			}

			boxWidth = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
			headInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
			headBase = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * width / 21600.0F;
			shaftInset = 7905.0F * height / 21600.0F;
			break;
		// With four adjustments the values are taken by position, and their keys are not checked.
		case 4:
			// Position 0 scales with width and positions 1 and 3 with height. Position 2 scales
			// with width, and the head starts there.
			boxWidth = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * width;
			headInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(1)).getWidth()) * height / 21600.0F;
			headBase = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(2)).getWidth()) * width / 21600.0F;
			shaftInset = MathUtil.toFloat(((AdjustValue)this.shape.itemList.items.get(3)).getWidth()) * height / 21600.0F;
			break;
		// Also covers an empty list and more than four adjustments. Both draw the default arrow.
		default:
			boxWidth = 14294.0F * width / 21600.0F;
			headInset = 5233.0F * height / 21600.0F;
			headBase = 18106.0F * width / 21600.0F;
			shaftInset = 7905.0F * height / 21600.0F;
		}

		// Offsets relative to top/left. They reduce to headStart = headBase, headTop = headInset
		// and shaftTop = shaftInset. With the defaults above, headLength ≈ 32.35.
		float halfHeight = height / 2.0F;
		// The distance along x from the tip to the head's base. With the 200-wide defaults it is
		// 200 - 167.65 = 32.35.
		float headLength = width - headBase;
		// This is the head's base measured from the left edge, the same as headBase, and is used
		// by the right-pointing shapes.
		float headStart = width - headLength;
		// The y offset of the head's upper corner. The lower corner sits at height - headTop.
		float headTop = halfHeight - (halfHeight - headInset);
		// The y offset of the shaft's upper edge. With height 100 and shaftInset 50 (an adjustment
		// of 10800), this gives 50 - 0 = 50, so the shaft has zero thickness at mid-height.
		float shaftTop = halfHeight - (height - 2.0F * shaftInset) / 2.0F;
		Path path = new Path();
		// Both drawing branches fill all eleven slots before calling addPolygon.
		FloatPoint[] points = new FloatPoint[11];
		// Types 1 and 2 put the box on the left with the tip at (width, halfHeight). Types 3 and 4
		// mirror this, with the box on the right and the tip at x = left. Both trace 11 points
		// clockwise from the box's top corner. Any other type gives an empty path.
		switch(this.shape.getShapeType()) {
		// For types 1 and 2 the box spans x from left to left + boxWidth, the shaft runs from the
		// box to headStart, and the head runs to the tip.
		case 1:
		case 2:
			points[0] = new FloatPoint(left, top);
			points[1] = new FloatPoint(boxWidth + left, top);
			// The path steps down from the box's right edge to the shaft's top edge before turning
			// right.
			points[2] = new FloatPoint(boxWidth + left, top + shaftTop);
			points[3] = new FloatPoint(headStart + left, top + shaftTop);
			// The path moves up from the shaft to the head's upper corner, so with the defaults
			// the head is wider than the shaft (24.23 against 36.60 from the top).
			points[4] = new FloatPoint(headStart + left, top + headTop);
			points[5] = new FloatPoint(width + left, top + halfHeight);
			points[6] = new FloatPoint(headStart + left, top + height - headTop);
			points[7] = new FloatPoint(headStart + left, top + height - shaftTop);
			points[8] = new FloatPoint(boxWidth + left, top + height - shaftTop);
			points[9] = new FloatPoint(boxWidth + left, top + height);
			points[10] = new FloatPoint(left, top + height);
			path.addPolygon(points);
			// Clips drawing to the box part only, which is the full height and boxWidth wide.
			this.bounds = new Rect(points[0], new SizeF(points[1].getXCoord() - points[0].getXCoord(), height));
			break;
		case 3:
		case 4:
			// This is the box's left edge in the mirrored shape. For a 200-wide shape at left 0
			// with the defaults, the box spans 67.65 to 200, the head base is at 32.35 and the tip
			// is at 0.
			points[0] = new FloatPoint(width + left - boxWidth, top);
			points[1] = new FloatPoint(width + left, top);
			points[2] = new FloatPoint(width + left, top + height);
			points[3] = new FloatPoint(width + left - boxWidth, top + height);
			// The path leaves the box's lower edge at the shaft's bottom and heads left toward the
			// head.
			points[4] = new FloatPoint(width + left - boxWidth, top + height - shaftTop);
			// In the mirrored shape headLength is the head base's x offset from the tip.
			points[5] = new FloatPoint(headLength + left, top + height - shaftTop);
			points[6] = new FloatPoint(headLength + left, top + height - headTop);
			points[7] = new FloatPoint(left, top + halfHeight);
			points[8] = new FloatPoint(headLength + left, top + headTop);
			points[9] = new FloatPoint(headLength + left, top + shaftTop);
			points[10] = new FloatPoint(width + left - boxWidth, top + shaftTop);
			// These types do not change bounds, so the clip stays as the full input rectangle
			// copied at the start.
			path.addPolygon(points);
		}

		return path;
	}

	@Override
	void drawContent() throws Exception {
		// This clips to the rectangle left by the most recent createPath2 call. For types 1 and 2
		// that is the box alone, and for other types it is the whole input rectangle.
		super.drawWithClip(this.bounds);
	}
}
