/*
 * Builds and draws a block-arrow outline inside the shape's box: variants 1 and 4 point down,
 * variants 2 and 3 point up. Adjust value 0 sets the shaft width in hundred-thousandths of the box
 * width and adjust value 1 the head depth against the box's shorter side, each defaulting to
 * 50000. drawElement calls buildWrapPath twice, with debug true for the fill and false for the
 * line, then draws the label. drawWithClip repeats the same sizing to return the rectangle over
 * the shaft that reaches to where the head's slanted edges cross the shaft lines.
 */
package app.sheet;

import geom2.Rect;

import geom2.Bounds;

import geom2.DrawingPen;

class WrapShapeLayout extends DrawnShape {

	WrapShapeLayout(RenderContext shapeRep, float shapeRepWidth, float shapeRepHeight, ShapeModel sp) throws Exception {
		super(shapeRep, shapeRepWidth, shapeRepHeight, sp);
	}

	/**
	 * w is the shaft width and h the shaft length from the flat end; the head depth H - h works
	 * out to adjust value 1 / 100000 of the shorter side. E.g. width 100, height 200, defaults: w
	 * = 50, ratio 2, h = 200 * (1 - 50000 / 200000) = 150, so the shaft spans x 25 to 75 and the
	 * head is 50 deep.
	 */
	static ShapePath buildWrapPath(ShapeModel sp, Rect r, boolean debug) {
		float midHeightValue;
		float w;
		float h;
		Point[] pts = new Point[7];
		ShapePath base = new ShapePath();
		// All three branches give the same defaults; only a present item 0 changes w, and only a
		// present item 1 changes the head depth.
		if (sp.getAdjustValues() != null) {
			if (sp.getAdjustValues().items.size() > 0) {
				w = (r.getWidth() * NumberConverter.toFloat(sp.getAdjustValues().items.get(0))) / 100000.0f;
				midHeightValue = 1.0f;
				if (r.getHeight() > r.getWidth()) {
					midHeightValue = r.getHeight() / r.getWidth();
				}
				h = r.getHeight() * (1.0f - ((sp.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(sp.getAdjustValues().items.get(1)) : 50000.0f) / (100000.0f * midHeightValue)));
			} else {
				w = 0.5f * r.getWidth();
				midHeightValue = 1.0f;
				if (r.getHeight() > r.getWidth()) {
					midHeightValue = r.getHeight() / r.getWidth();
				}
				h = r.getHeight() * (1.0f - (50000.0f / (100000.0f * midHeightValue)));
			}
		} else {
			w = 0.5f * r.getWidth();
			midHeightValue = 1.0f;
			if (r.getHeight() > r.getWidth()) {
				midHeightValue = r.getHeight() / r.getWidth();
			}
			h = r.getHeight() * (1.0f - (50000.0f / (100000.0f * midHeightValue)));
		}
		// A zero or negative shaft width with zero head depth (h equal to the height) gives no
		// fill at all, and for the line a top edge plus a centre line down to the bottom.
		if (w <= 0.0f && h == r.getHeight()) {
			if (debug) {
				return null;
			}
			pts[0] = new Point(r.getX(), r.getY());
			pts[1] = new Point(r.getX() + (r.getWidth() / 2.0f), r.getY());
			pts[2] = new Point(r.getWidth() + r.getX(), r.getY());
			pts[3] = new Point((r.getWidth() / 2.0f) + r.getX(), r.getHeight() + r.getY());
			base.addSegment(pts[0], pts[1]);
			base.addSegment(pts[1], pts[2]);
			base.addSegment(pts[1], pts[3]);
			return base;
		}
		// A head at least as deep as the box, e.g. a square box with adjust value 1 at 100000,
		// gives a triangle from the top centre to both bottom corners, whatever the variant.
		if (h <= 0.0f) {
			pts[0] = new Point((r.getWidth() / 2.0f) + r.getX(), r.getY());
			pts[1] = new Point(r.getWidth() + r.getX(), r.getHeight() + r.getY());
			pts[2] = new Point(r.getX(), r.getHeight() + r.getY());
			base.addSegment(pts[0], pts[1]);
			base.addSegment(pts[1], pts[2]);
			base.addSegment(pts[2], pts[0]);
			return base;
		}
		// Variants 1 and 4 run from the shaft's top corners down to the head base at y + h, out to
		// both edges, and to the tip at the bottom centre.
		switch (sp.getVariant()) {
			case 1:
				pts[0] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), r.getY());
				pts[1] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), r.getY());
				pts[2] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), h + r.getY());
				pts[3] = new Point(r.getWidth() + r.getX(), h + r.getY());
				pts[4] = new Point((r.getWidth() / 2.0f) + r.getX(), r.getHeight() + r.getY());
				pts[5] = new Point(r.getX(), h + r.getY());
				pts[6] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), h + r.getY());
				break;
			// The mirror image: tip at the top centre, head base at height - h from the top, shaft
			// down to the bottom edge.
			case 2:
			case 3:
				pts[0] = new Point(r.getX(), (r.getHeight() - h) + r.getY());
				pts[1] = new Point((r.getWidth() / 2.0f) + r.getX(), r.getY());
				pts[2] = new Point(r.getWidth() + r.getX(), (r.getHeight() - h) + r.getY());
				pts[3] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), (r.getHeight() - h) + r.getY());
				pts[4] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), r.getHeight() + r.getY());
				pts[5] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), r.getHeight() + r.getY());
				pts[6] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), (r.getHeight() - h) + r.getY());
				break;
			case 4:
				pts[0] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), r.getY());
				pts[1] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), r.getY());
				pts[2] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), h + r.getY());
				pts[3] = new Point(r.getWidth() + r.getX(), h + r.getY());
				pts[4] = new Point((r.getWidth() / 2.0f) + r.getX(), r.getHeight() + r.getY());
				pts[5] = new Point(r.getX(), h + r.getY());
				pts[6] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), h + r.getY());
				break;
		}
		base.addSegment(pts[0], pts[1]);
		base.addSegment(pts[1], pts[2]);
		base.addSegment(pts[2], pts[3]);
		base.addSegment(pts[3], pts[4]);
		base.addSegment(pts[4], pts[5]);
		base.addSegment(pts[5], pts[6]);
		base.addSegment(pts[6], pts[0]);
		base.close();
		return base;
	}

	@Override
	void drawElement() throws Exception {
		// The box starts at the renderer's left and top with the element's own width and height,
		// so both path builds and drawWithClip use the same rectangle.
		Rect r = new Bounds(this.left, this.top, this.element.getRect().getWidth(), this.element.getRect().getHeight());
		this.canvas.getCanvasInfo();
		this.canvas.setFlag(4, true);
		// The fill is drawn only for a non-default cell format, and not at all when buildWrapPath
		// returns null for the degenerate shape.
		if (!this.element.getCellFormat().isDefault()) {
			ShapePath base = buildWrapPath(this.element, r, true);
			if (base != null) {
				float angle = this.element.getCellFormat().getRule().getRotation().getAngle();
				boolean canBeAngled = !this.element.getCellFormat().isDefault() && this.element.getCellFormat().getRule().getKind() == 0 && !this.element.getCellFormat().getRule().getRotation().isLocked();
				// The fill angle is lowered by the shape's angle only while drawFrame runs and is
				// restored right after, e.g. a rule at 90 on a shape at 30 fills at 60 and then
				// reads 90 again.
				if (this.transformed && canBeAngled) {
					this.element.getCellFormat().getRule().getRotation().setAngle(this.element.getCellFormat().getRule().getRotation().getAngle() - this.element.getAngle());
				}
				geom2.Shape fill = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), base);
				this.canvas.drawFrame(fill, base);
				if (this.transformed && canBeAngled) {
					this.element.getCellFormat().getRule().getRotation().setAngle(angle);
				}
			}
		}
		// The line uses a separate build with debug false, so the degenerate T-shape is stroked
		// even though it got no fill.
		if (!this.element.getSizing().isHidden()) {
			ShapePath base2 = buildWrapPath(this.element, r, false);
			DrawingPen stroke = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
			this.canvas.clipPath(stroke, base2);
		}
		drawLabel();
		// Clears whatever clip the drawing above left on the canvas before the next shape.
		this.canvas.setClip(null);
	}

	/**
	 * Writes the result into rects and returns it; degenerate sizes return Bounds.empty() instead,
	 * and variants other than 1 to 4 return rects unchanged.
	 */
	@Override
	Rect drawWithClip(Rect rects) {
		float w;
		float h;
		Rect r = new Bounds(this.left, this.top, this.element.getRect().getWidth(), this.element.getRect().getHeight());
		Point[] pts = new Point[7];
		ShapePath base = new ShapePath();
		if (this.element.getAdjustValues() != null) {
			if (this.element.getAdjustValues().items.size() > 0) {
				w = (r.getWidth() * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0))) / 100000.0f;
				h = r.getHeight() * (1.0f - ((this.element.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) : 50000.0f) / (100000.0f * (r.getHeight() > r.getWidth() ? r.getHeight() / r.getWidth() : 1.0f))));
			} else {
				w = 0.5f * r.getWidth();
				h = r.getHeight() * (1.0f - (50000.0f / (100000.0f * (r.getHeight() > r.getWidth() ? r.getHeight() / r.getWidth() : 1.0f))));
			}
		} else {
			w = 0.5f * r.getWidth();
			h = r.getHeight() * (1.0f - (50000.0f / (100000.0f * (r.getHeight() > r.getWidth() ? r.getHeight() / r.getWidth() : 1.0f))));
		}
		if (w <= 0.0f && h == r.getHeight()) {
			return Bounds.empty();
		}
		if (w <= 0.0f && h <= 0.0f) {
			return Bounds.empty();
		}
		switch (this.element.getVariant()) {
			case 1:
			case 4: // the same outline as case 1, so the same box
				pts[0] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), r.getY());
				pts[1] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), r.getY());
				pts[2] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), h + r.getY());
				pts[3] = new Point(r.getWidth() + r.getX(), h + r.getY());
				pts[4] = new Point((r.getWidth() / 2.0f) + r.getX(), r.getHeight() + r.getY());
				pts[5] = new Point(r.getX(), h + r.getY());
				pts[6] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), h + r.getY());
				// By similar triangles, intA is how far below the head base the slanted head edge
				// crosses the shaft line. With width 100, height 200 and defaults, intA = (50 *
				// 25) / 50 = 25, so the box spans x 25 to 75 and y 0 to 175.
				float intA = ((pts[4].getY() - pts[6].getY())
						* (pts[6].getX() - pts[5].getX()))
						/ (pts[4].getX() - pts[5].getX());
				rects.setX(pts[0].getX());
				rects.setY(pts[0].getY());
				rects.setWidth(pts[1].getX() - pts[0].getX());
				rects.setHeight(pts[6].getY() - pts[0].getY() + intA);
				return rects;
			case 2:
			case 3:
				pts[0] = new Point(r.getX(), (r.getHeight() - h) + r.getY());
				pts[1] = new Point((r.getWidth() / 2.0f) + r.getX(), r.getY());
				pts[2] = new Point(r.getWidth() + r.getX(), (r.getHeight() - h) + r.getY());
				pts[3] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), (r.getHeight() - h) + r.getY());
				pts[4] = new Point((((r.getWidth() - w) / 2.0f) + w) + r.getX(), r.getHeight() + r.getY());
				pts[5] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), r.getHeight() + r.getY());
				pts[6] = new Point(((r.getWidth() - w) / 2.0f) + r.getX(), (r.getHeight() - h) + r.getY());
				// The case 1 box turned upside down: the shaft, reaching up to where the head
				// still spans its full width.
				intA = ((pts[6].getY() - pts[1].getY())
						* (pts[6].getX() - pts[0].getX()))
						/ (pts[1].getX() - pts[0].getX());
				// Same box size: with width 100, height 200 and defaults, intA = (50 * 25) / 50 =
				// 25, giving x 25 to 75 and y 25 to 200.
				rects.setX(pts[5].getX());
				rects.setY(pts[6].getY() - intA);
				rects.setWidth(pts[4].getX() - pts[5].getX());
				rects.setHeight(pts[5].getY() - pts[6].getY() + intA);
				return rects;
		}
		return rects;
	}
}
