/*
 * Builds the outline of an arc shape as a closed band between an outer arc and an inner arc inset
 * by an adjust handle. The constructor mirrors the canvas for variants 2, 3 and 4.
 */
package app.sheet;

import geom2.Rect;
import geom2.Bounds;
import geom2.AffineMatrix;
import geom2.Path;

class OrientedArc extends DrawnShape {
	OrientedArc(RenderContext g, float x, float y, ShapeModel portion) throws Exception {
		super(g, x, y, portion);
		AffineMatrix matrix;
		// Variant 2 flips vertically about the bottom, 3 flips both ways, and 4 flips horizontally
		// about the right edge; any other variant returns before the canvas is reset.
		switch(this.element.getVariant()) {
			case 2:
				matrix = new AffineMatrix(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.element.getBounds().getBottom());
				break;
			case 3:
				matrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, -1.0F, this.element.getBounds().getRight(), this.element.getBounds().getBottom());
				break;
			case 4:
				matrix = new AffineMatrix(-1.0F, 0.0F, 0.0F, 1.0F, this.element.getBounds().getRight(), 0.0F);
				break;
			default:
				return;
		}

		this.canvas.reset();
		this.canvas.setStroke(matrix);
	}

	@Override
	Path createPath(Rect dim) {
		float minSide = Math.min(dim.getRight(), dim.getBottom());
		float startAngle;
		float arcAngle;
		float shiftAdjustHandle;
		// The angles are given in 60000ths of a degree, so 5400000 is 90, and the inset in
		// 100000ths of the shorter side, so the default 25000 on a 200-pixel side is 50.
		if(this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
			startAngle = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 60000.0F;
			arcAngle = this.element.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 60000.0F : 0.0F;
			shiftAdjustHandle = this.element.getAdjustValues().items.size() > 2 ? minSide * NumberConverter.toFloat(this.element.getAdjustValues().items.get(2)) / 100000.0F : minSide * 25000.0F / 100000.0F;
		} else {
			shiftAdjustHandle = minSide * 25000.0F / 100000.0F;
			startAngle = 180.0F;
			arcAngle = 0.0F;
		}

		Path path = new Path();
		float left = this.initialLeft;
		float top = this.initialTop;
		float width = this.element.getRect().getRight();
		float height = this.element.getRect().getBottom();
		// An end angle in (180, 360] sweeps end minus start; any other end angle wraps through
		// 360, so start 180 and end 0 sweep 180 degrees.
		path.addArc(new Bounds(left, top, width, height), startAngle, arcAngle > 180.0F && arcAngle <= 360.0F?arcAngle - startAngle:360.0F - startAngle + arcAngle);
		float aa;
		if(arcAngle > 180.0F && arcAngle <= 360.0F) {
			aa = -(arcAngle - startAngle);
			path.addArcSegment(left + shiftAdjustHandle, top + shiftAdjustHandle, width - shiftAdjustHandle * 2.0F, height - shiftAdjustHandle * 2.0F, arcAngle, aa);
		} else {
			aa = -(360.0F - startAngle + arcAngle);
			path.addArcSegment(left + shiftAdjustHandle, top + shiftAdjustHandle, width - shiftAdjustHandle * 2.0F, height - shiftAdjustHandle * 2.0F, arcAngle, aa);
		}

		path.close();
		return path;
	}
}
