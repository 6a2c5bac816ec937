/*
 * Builds the outline of a four-way arrow from its bounds and up to three adjust values in
 * shape.itemList. The values set baseH and w1 as fractions of the width and angle as a fraction of
 * the height, on a 21600 scale. Missing values fall back to fixed fractions. The derived
 * half-widths place 24 points clockwise from the top arrowhead, around the right, bottom and left
 * arrows, and the points go to a ShapePath.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;

class QuadArrowCalloutRenderer extends ShapeRenderer5 {

	QuadArrowCalloutRenderer(RenderContext canvas, float panelX, float panelY, ShapeStyle2 shape) {
		super(canvas, panelX, panelY, shape);
	}

	// Builds the 24-point outline of a four-way arrow callout.
	@Override
	ShapePath createPath2(Rect bounds) {
		float x = bounds.getLeft();
		float y = bounds.getTop();
		float w = bounds.getWidth();
		float h = bounds.getHeight();
		float baseH;
		float angle;
		float w1;
		// An adjust value's height says which guide it is: 327 for baseH, 328 for w1, 329 for
		// angle. Three values are taken in that order. Two values must be one of the pairs
		// 327/328, 327/329 or 328/329. A single value with a height other than 327 or 328 sets
		// angle. No values, or more than three, use defaults slightly different from the
		// partial-case fallbacks.
		int guideCount = this.shape.itemList.items.size();
		if (guideCount != 1) {
			if (guideCount != 2) {
				if (guideCount != 3) {
					baseH = 0.30203703F * w;
					w1 = 0.40814814F * w;
					angle = h * 0.20166667F;
				} else {
					baseH = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * w;
					w1 = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) * w / 21600.0F;
					angle = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(2)).getWidth()) * h / 21600.0F;
				}
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 328) {
				baseH = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * w;
				w1 = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) * w / 21600.0F;
				angle = h * 0.20166667F;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327
					&& ((AdjustValue) this.shape.itemList.items
							.get(1)).getHeight() == 329) {
				baseH = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * w;
				w1 = w * 0.40097222F;
				angle = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) * h / 21600.0F;
			} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 328
					&& ((AdjustValue) this.shape.itemList.items.get(1)).getHeight() == 329) {
				baseH = w * 0.29833335F;
				w1 = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) * w / 21600.0F;
				angle = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) * h / 21600.0F;
			} else {
				// Any other pair of guide heights leaves all three values at zero.
				baseH = 0.0F;
				w1 = 0.0F;
				angle = 0.0F;
			}
		} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327) {
			baseH = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * w;
			w1 = w * 0.40097222F;
			angle = h * 0.20166667F;
		} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() != 328) {
			baseH = w * 0.29833335F;
			w1 = w * 0.40097222F;
			angle = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) * h / 21600.0F;
		} else {
			baseH = w * 0.29833335F;
			w1 = NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) * w / 21600.0F;
			angle = h * 0.20166667F;
		}
		// taper is the arrowhead half-width about the centre line and base is the shaft
		// half-width. leftEdge, equal to w1 - baseH, is how far a head reaches past the shaft.
		// Example on a 100 by 100 box at 0,0 with baseH 30, w1 40 and angle 20: taper 20, base 10,
		// leftInset 30, leftEdge 10, rightEdge 40.
		float taper = (w - baseH * 2.0F) / 2.0F;
		float mid = w / 2.0F;
		float leftInset = mid - taper;
		float base = (w - w1 * 2.0F) / 2.0F;
		float leftEdge = taper - base;
		float rightEdge = mid - base;
		FloatPoint[] points = new FloatPoint[24];
		float arrowLeftX = x + leftInset;
		float topArrowY = y + angle;
		// With those numbers the top head runs (30,20), (50,0), (70,20), and the shaft edge goes
		// from (60,20) down to (60,40). The right head has its tip at (100,50) and its base at x
		// 80, from y 30 to 70. Horizontal heads take their depth from angle, which is
		// height-based, and their half-widths from width-based values.
		points[0] = new FloatPoint(arrowLeftX, topArrowY);
		float centerX = mid + x;
		points[1] = new FloatPoint(centerX, y);
		float right = w + x;
		float arrowRightX = right - leftInset;
		points[2] = new FloatPoint(arrowRightX, topArrowY);
		float stemRightX = right - rightEdge;
		points[3] = new FloatPoint(stemRightX, topArrowY);
		float centerY = y + h / 2.0F;
		float stemTopY = centerY - base;
		points[4] = new FloatPoint(stemRightX, stemTopY);
		float rightArrowX = right - angle;
		points[5] = new FloatPoint(rightArrowX, stemTopY);
		float arrowTopY = stemTopY - leftEdge;
		points[6] = new FloatPoint(rightArrowX, arrowTopY);
		points[7] = new FloatPoint(right, centerY);
		float stemBottomY = base + centerY;
		float arrowBottomY = stemBottomY + leftEdge;
		points[8] = new FloatPoint(rightArrowX, arrowBottomY);
		points[9] = new FloatPoint(rightArrowX, stemBottomY);
		points[10] = new FloatPoint(stemRightX, stemBottomY);
		float bottom = y + h;
		float bottomArrowY = bottom - angle;
		points[11] = new FloatPoint(stemRightX, bottomArrowY);
		points[12] = new FloatPoint(arrowRightX, bottomArrowY);
		points[13] = new FloatPoint(centerX, bottom);
		points[14] = new FloatPoint(arrowLeftX, bottomArrowY);
		float stemLeftX = arrowLeftX + leftEdge;
		points[15] = new FloatPoint(stemLeftX, bottomArrowY);
		points[16] = new FloatPoint(stemLeftX, stemBottomY);
		float leftArrowX = x + angle;
		points[17] = new FloatPoint(leftArrowX, stemBottomY);
		points[18] = new FloatPoint(leftArrowX, arrowBottomY);
		points[19] = new FloatPoint(x, centerY);
		points[20] = new FloatPoint(leftArrowX, arrowTopY);
		points[21] = new FloatPoint(leftArrowX, stemTopY);
		points[22] = new FloatPoint(stemLeftX, stemTopY);
		points[23] = new FloatPoint(stemLeftX, topArrowY);
		ShapePath path = new ShapePath();
		// setPoints takes the whole array in order instead of separate connect calls.
		path.setPoints(points);
		return path;
	}
}
