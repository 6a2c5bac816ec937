/*
 * Builds an eleven-point polygon from the element's size, the initial left/top position and up to
 * four adjustment values. The polygon has a rectangular body on one side and an arrow shaft and
 * head on the other, with the tip at mid-height. The tip points left for variants 1 and 2 and
 * right for variants 3 and 4. createPath also stores a bounds rectangle, and drawWithClip returns
 * that rectangle, so it holds the initial new Bounds() until createPath has run.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.UnitConverter;
import geom2.Path;
import geom2.Bounds;
import app.sheet.Point;

class PresetPathShape extends DrawnShape {
	private Rect bounds= new Bounds();

	PresetPathShape(RenderContext ctx, float x, float y, ShapeModel elem) throws Exception {
		super(ctx, x, y, elem);
	}

	@Override
	Path createPath(Rect instanceBounds) {
		float x= this.initialLeft;
		float y= this.initialTop;
		float w= this.element.getRect().getWidth();
		float h= this.element.getRect().getHeight();
		float minDim= Math.min(w, h);
		float topDepth;
		float bottomDepth;
		float leftWidth;
		float rightWidth;
		// Adjustment values are given in 1/100000 units
		if (element.getAdjustValues()!=null && element.getAdjustValues().items.size() > 0){
			// Once any adjustment is present, indexes 0 to 3 are read where given, and missing ones
			// take the defaults used below when none are given. The first three scale
			// by the shorter side and the fourth by the width. For example, 25000 with a 200
			// shorter side gives 50.
			topDepth= NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000F * minDim;
			bottomDepth= element.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(element.getAdjustValues().items.get(1)) * minDim / 100000F : 0.25F * minDim;
			leftWidth= element.getAdjustValues().items.size() > 2 ? minDim * NumberConverter.toFloat(element.getAdjustValues().items.get(2)) / 100000F : 0.25F * minDim;
			rightWidth= element.getAdjustValues().items.size() > 3 ? NumberConverter.toFloat(element.getAdjustValues().items.get(3)) * w / 100000F : 0.64616F * w;
		} else {
			topDepth= 0.25F * minDim;
			bottomDepth= topDepth;
			leftWidth= topDepth;
			// Without adjustments, all three depths are a quarter of the shorter side and the body
			// takes 0.64616 of the width, so w=300 gives 193.848.
			rightWidth= 0.64616F * w;
		}
		// ax is where the right-pointing head begins, and ay is the vertical middle where the tip
		// sits.
		float ax= w - leftWidth;
		float ay= h/2F;
		// by and cy are measured from the top and mirrored below as h - by and h - cy. by is the
		// head's outer corner and cy is the shaft edge. For example, h=200 and minDim=200 with the
		// defaults give ay=100, by=50 and cy=75, so the shaft spans 75..125.
		float by= ay - bottomDepth;
		float cy= ay - (topDepth / 2F);
		ShapePath path = new ShapePath();

		Point pts[]= new Point[11];

		switch (element.getVariant()) {
			case 1:
			case 2:
				pts[0]= new Point(x + w - rightWidth, y);
				pts[1]= new Point(x + w, y);
				pts[2]= new Point(x + w, y + h);
				pts[3]= new Point(x + w - rightWidth, y + h);
				pts[4]= new Point(x + w - rightWidth, y + h - cy);
				pts[5]= new Point(x + leftWidth, y + h - cy);
				pts[6]= new Point(x + leftWidth, y + h - by);
				pts[7]= new Point(x, y + ay);
				pts[8]= new Point(x + leftWidth, y + by);
				pts[9]= new Point(x + leftWidth, y + cy);
				pts[10]= new Point(x + w - rightWidth, y + cy);
				break;
			case 3:
			case 4:
				pts[0]= new Point(x, y);
				pts[1]= new Point(x + rightWidth, y);
				pts[2]= new Point(x + rightWidth, y + cy);
				pts[3]= new Point(x + ax, y + cy);
				pts[4]= new Point(x + ax, y + by);
				pts[5]= new Point(x + w, y + ay);
				pts[6]= new Point(x + ax, y + h - by);
				pts[7]= new Point(x + ax, y + h - cy);
				pts[8]= new Point(x + rightWidth, y + h - cy);
				pts[9]= new Point(x + rightWidth, y + h);
				pts[10]= new Point(x, y + h);
				break;
		}
		// The width is pts[1].x - pts[0].x, which is rightWidth in both variants. The height is
		// pts[2].y - pts[1].y, which covers the whole body height h for variants 1 and 2 but only
		// cy above the shaft for 3 and 4.
		bounds= new Bounds(pts[0].getXCoord(), pts[0].getYCoord(), pts[1].getXCoord() - pts[0].getXCoord(),
				pts[2].getYCoord() - pts[1].getYCoord());
		path.addPolygon(pts);
		return path;
	}

	@Override
	Rect drawWithClip(Rect clipBounds) {
		return this.bounds;
	}
}
