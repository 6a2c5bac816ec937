/*
 * Builds a shape outline from its bounds and up to two adjust values in shape.itemList. dx is the
 * width of a central shaft, and cx places the inner corners cx below the top and cx above the
 * bottom. Two degenerate cases return early. Otherwise ten points form a closed outline with tips
 * at the top centre and the bottom centre. Points are offset by originalLeft and originalTop, not
 * by the bounds' own left and top.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;

class ChevronShape2 extends ShapeRenderer5 {
	ChevronShape2(RenderContext canvas, float panelX, float panelY, ShapeStyle2 shape) {
		super(canvas, panelX, panelY, shape);
	}

	@Override
	ShapePath createPath2(Rect bounds) {
		FloatPoint[] lpPoint = new FloatPoint[10];
		ShapePath path = new ShapePath();
		float dx, cx;
		int guideCount = this.shape.itemList.items.size();
		// With two adjust values, the first sets dx and the second sets cx. With one value, a
		// height of 327 marks it as the dx value and any other height as the cx value. With none
		// or more than two, both use fixed fractions of the bounds. Adjust widths are on a 21600
		// scale.
		if (guideCount != 1) {
			if (guideCount != 2) {
				// Fallback values: a 100 by 100 box gives cx of about 79.9 and dx of about 52.6.
				cx = bounds.getHeight() - bounds.getHeight() * 0.20101851F;
				dx = bounds.getWidth() - bounds.getWidth() * 0.23685186F * 2.0F;
			} else {
				// The dx value is doubled, so 5400 on a 100-wide box gives dx = 100 -
				// 5400/21600*2*100 = 50.
				dx = bounds.getWidth() -
						NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * 2.0F * bounds.getWidth();
				cx = bounds.getHeight() -
						NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(1)).getWidth()) / 21600.0F * bounds.getHeight();
			}
		} else if (((AdjustValue) this.shape.itemList.items.get(0)).getHeight() == 327) {
			dx = bounds.getWidth() -
					NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * 2.0F * bounds.getWidth();
			cx = bounds.getHeight() - bounds.getHeight() * 0.20101851F;
		} else {
			dx = bounds.getWidth() - bounds.getWidth() * 0.23685186F * 2.0F;
			cx = bounds.getHeight() -
					NumberConverter.toFloat(((AdjustValue) this.shape.itemList.items.get(0)).getWidth()) / 21600.0F * bounds.getHeight();
		}
		// When dx is zero or negative and cx equals the box width (compared with the width, not
		// the height), three separate segments meeting at the right-hand midpoint are drawn. The
		// path is returned without being closed.
		if (dx <= 0.0F && cx == bounds.getWidth()) {
			lpPoint[0] = new FloatPoint(this.originalLeft, this.originalTop + bounds
					.getHeight() / 2.0F);
			lpPoint[1] = new FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop);
			lpPoint[2] = new FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop + bounds
					.getHeight() / 2.0F);
			lpPoint[3] = new FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop + bounds
					.getHeight());
			path.connect(lpPoint[0], lpPoint[2]);
			path.connect(lpPoint[1], lpPoint[2]);
			path.connect(lpPoint[2], lpPoint[3]);
			return path;
		}
		// When dx and cx are both zero or negative, the outline becomes a triangle pointing right.
		// Its third segment closes it rather than close().
		if (dx <= 0.0F && cx <= 0.0F) {
			lpPoint[0] = new FloatPoint(this.originalLeft, this.originalTop);
			lpPoint[1] = new FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop + bounds
					.getHeight() / 2.0F);
			lpPoint[2] = new FloatPoint(this.originalLeft, this.originalTop + bounds.getHeight());
			path.connect(lpPoint[0], lpPoint[1]);
			path.connect(lpPoint[1], lpPoint[2]);
			path.connect(lpPoint[2], lpPoint[0]);
			return path;
		}
		// Variants 1 to 4 all compute the same ten points. Example at origin 0,0 with a 100 by 100
		// box, dx 50 and cx 75: (0,25), (50,0), (100,25), (75,25), (75,75), (100,75), (50,100),
		// (0,75), (25,75), (25,25). The shaft spans x 25 to 75 and each head is 25 deep.
		switch (this.shape.variant) {
			case 4:
				lpPoint[0] = new FloatPoint(this.originalLeft, bounds.getHeight() - cx + this.originalTop);
				lpPoint[1] = new FloatPoint(this.originalLeft + bounds.getWidth() / 2.0F, this.originalTop);
				lpPoint[2] = new FloatPoint(this.originalLeft + bounds
						.getWidth(), bounds.getHeight() - cx + this.originalTop);
				lpPoint[3] = new FloatPoint((bounds.getWidth() - dx) / 2.0F + dx + this.originalLeft, bounds
						.getHeight() - cx + this.originalTop);
				lpPoint[4] = new FloatPoint((bounds.getWidth() - dx) / 2.0F + dx + this.originalLeft, this.originalTop + cx);
				lpPoint[5] = new FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop + cx);
				lpPoint[6] = new FloatPoint(this.originalLeft + bounds.getWidth() / 2.0F, this.originalTop + bounds
						.getHeight());
				lpPoint[7] = new FloatPoint(this.originalLeft, this.originalTop + cx);
				lpPoint[8] = new FloatPoint(this.originalLeft + (bounds.getWidth() - dx) / 2.0F, this.originalTop + cx);
				lpPoint[9] = new FloatPoint(this.originalLeft + (bounds.getWidth() - dx) / 2.0F, bounds
						.getHeight() - cx + this.originalTop);
				break;
			// Variant 3 takes the same points as variant 2.
			case 3:
			case 2:
				lpPoint[0] = new FloatPoint(this.originalLeft, bounds.getHeight() - cx + this.originalTop);
				lpPoint[1] = new FloatPoint(this.originalLeft + bounds.getWidth() / 2.0F, this.originalTop);
				lpPoint[2] = new FloatPoint(this.originalLeft + bounds
						.getWidth(), bounds.getHeight() - cx + this.originalTop);
				lpPoint[3] = new FloatPoint((bounds.getWidth() - dx) / 2.0F + dx + this.originalLeft, bounds
						.getHeight() - cx + this.originalTop);
				lpPoint[4] = new FloatPoint((bounds.getWidth() - dx) / 2.0F + dx + this.originalLeft, this.originalTop + cx);
				lpPoint[5] = new FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop + cx);
				lpPoint[6] = new FloatPoint(this.originalLeft + bounds.getWidth() / 2.0F, this.originalTop + bounds
						.getHeight());
				lpPoint[7] = new FloatPoint(this.originalLeft, this.originalTop + cx);
				lpPoint[8] = new FloatPoint(this.originalLeft + (bounds.getWidth() - dx) / 2.0F, this.originalTop + cx);
				lpPoint[9] = new FloatPoint(this.originalLeft + (bounds.getWidth() - dx) / 2.0F, bounds.getHeight() - cx + this.originalTop);
				break;
			case 1:
				lpPoint[0] = new FloatPoint(this.originalLeft, bounds.getHeight() - cx + this.originalTop);
				lpPoint[1] = new FloatPoint(this.originalLeft + bounds.getWidth() / 2.0F, this.originalTop);
				lpPoint[2] = new FloatPoint(this.originalLeft + bounds
						.getWidth(), bounds.getHeight() - cx + this.originalTop);
				lpPoint[3] = new FloatPoint((bounds.getWidth() - dx) / 2.0F + dx + this.originalLeft, bounds
						.getHeight() - cx + this.originalTop);
				lpPoint[4] = new FloatPoint((bounds.getWidth() - dx) / 2.0F + dx + this.originalLeft, this.originalTop + cx);
				lpPoint[5] = new FloatPoint(this.originalLeft + bounds.getWidth(), this.originalTop + cx);
				lpPoint[6] = new FloatPoint(this.originalLeft + bounds.getWidth() / 2.0F, this.originalTop + bounds
						.getHeight());
				lpPoint[7] = new FloatPoint(this.originalLeft, this.originalTop + cx);
				lpPoint[8] = new FloatPoint(this.originalLeft + (bounds.getWidth() - dx) / 2.0F, this.originalTop + cx);
				lpPoint[9] = new FloatPoint(this.originalLeft + (bounds.getWidth() - dx) / 2.0F, bounds.getHeight() - cx + this.originalTop);
				break;
		}
		// Links the ten points in order and back to the first, then marks the figure closed.
		path.connect(lpPoint[0], lpPoint[1]);
		path.connect(lpPoint[1], lpPoint[2]);
		path.connect(lpPoint[2], lpPoint[3]);
		path.connect(lpPoint[3], lpPoint[4]);
		path.connect(lpPoint[4], lpPoint[5]);
		path.connect(lpPoint[5], lpPoint[6]);
		path.connect(lpPoint[6], lpPoint[7]);
		path.connect(lpPoint[7], lpPoint[8]);
		path.connect(lpPoint[8], lpPoint[9]);
		path.connect(lpPoint[9], lpPoint[0]);
		path.close();
		return path;
	}
}
