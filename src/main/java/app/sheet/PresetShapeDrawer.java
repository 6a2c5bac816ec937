/*
 * Builds and draws a block-arrow outline inside the element's rectangle. createShapePath turns the
 * element's adjust values into a shaft thickness and a shaft length, then into seven outline
 * points. Shapes 1 and 2 get a tip on the left and shapes 3 and 4 a tip on the right, while
 * degenerate values give a bare line, a triangle or null. drawElement fills that path from the
 * cell format, strokes it with the sizing pen and draws the label. drawWithClip recomputes the
 * same values to return an empty rect, the given clip, or a clip narrowed to the shaft.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import geom2.DrawingPen;
import app.sheet.ShapePath;
import app.sheet.UnitConverter;

class PresetShapeDrawer extends DrawnShape {

	PresetShapeDrawer(RenderContext Graph, float Left, float Top, ShapeModel Shape2)
			throws Exception {
		super(Graph, Left, Top, Shape2);
	}

	/**
	 * Create a path describing the specified shape element. Returns null when
	 * the shape has nothing to fill.
	 */
	static ShapePath createShapePath(ShapeModel Shape2, Rect r,
			boolean ForFill) {
		// Adj1 is the shaft thickness and Adj2 the shaft length along the width, so the head takes
		// the remaining width minus Adj2.
		float Adj1 = 0.0f, Adj2 = 0.0f;
		FloatPoint[] PathPoints = new FloatPoint[7];
		ShapePath p = new ShapePath();

		// Determine adjustment values
		if (Shape2.getAdjustValues() != null) {
			if (Shape2.getAdjustValues().items.size() > 0) {
				// The first adjust value is a share of the height in units of 1/100000, so 50000
				// on a 100-high rect gives a 50-high shaft.
				Adj1 = r.getHeight()
						* NumberConverter.toFloat(Shape2.getAdjustValues().items.get(0)) / 100000.0f;
				float rw = 1.0f;
				if (r.getWidth() > r.getHeight())
					rw = r.getWidth() / r.getHeight();
				// The second value, defaulting to 50000, sets the head length against the height
				// once the rect is wider than tall, with rw as width over height. For a 200x100
				// rect with values 50000 and 50000, rw is 2, the head is 200*50000/200000 = 50 and
				// Adj2 = 150.
				Adj2 = r.getWidth() * (1.0f - (Shape2.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(Shape2.getAdjustValues().items.get(1)) : 50000.0f) / (rw * 100000.0f));
			}
			else {
				// With an empty list the defaults give the same result as the example above: a
				// half-height shaft and, for 200x100, Adj2 = 200*(1-0.25) = 150. For a rect taller
				// than wide, the head is half the width.
				Adj1 = r.getHeight() * 0.5f;
				float rw = r.getWidth() / r.getHeight();
				if (r.getWidth() < r.getHeight())
					rw = 1.0f;
				Adj2 = r.getWidth() * (1.0f - 50000.0f / (rw * 100000.0f));
			}
		}
		else {
			Adj1 = r.getHeight() * 0.5f;
			float rw = r.getWidth() / r.getHeight();
			if (r.getWidth() < r.getHeight())
				rw = 1.0f;
			Adj2 = r.getWidth() * (1.0f - 50000.0f / (rw * 100000.0f));
		}

		// A zero-thickness shaft with a zero-length head leaves nothing to fill, so a fill request
		// gets null and only a stroke path is built.
		if (Adj1 <= 0 && Adj2 == r.getWidth()) {
			// Draw a line from the middle of the left edge to the middle of
			// the right edge, plus the right edge itself
			if (!ForFill) {
				PathPoints[0] = new FloatPoint(r.getX(),
						r.getHeight() / 2.0f + r.getY());
				PathPoints[1] = new FloatPoint(r.getWidth() + r.getX(),
						r.getY());
				PathPoints[2] = new FloatPoint(r.getWidth() + r.getX(),
						r.getHeight() / 2 + r.getY());
				PathPoints[3] = new FloatPoint(r.getWidth() + r.getX(),
						r.getHeight() + r.getY());
				// The three edges meet at the right-middle point instead of forming a loop, and
				// closePath is not called.
				p.addEdge(PathPoints[0], PathPoints[2]);
				p.addEdge(PathPoints[1], PathPoints[2]);
				p.addEdge(PathPoints[2], PathPoints[3]);
				return p;
			}
			else
				return null;
		}
		else if (Adj2 <= 0) {
			// The head is at least as long as the rect, so a triangle replaces the arrow: tip at
			// the middle of the edge the arrow points to, base on the opposite edge.
			boolean pointsRight = Shape2.getShape() == 3 || Shape2.getShape() == 4;
			// Any shape other than 3 or 4 gets its tip on the left edge.
			float tipX = pointsRight ? r.getWidth() + r.getX() : r.getX();
			float baseX = pointsRight ? r.getX() : r.getWidth() + r.getX();
			PathPoints[0] = new FloatPoint(tipX, r.getHeight() / 2.0f
					+ r.getY());
			PathPoints[1] = new FloatPoint(baseX, r.getY());
			PathPoints[2] = new FloatPoint(baseX, r
					.getHeight()
					+ r.getY());
			p.addEdge(PathPoints[0], PathPoints[1]);
			p.addEdge(PathPoints[1], PathPoints[2]);
			p.addEdge(PathPoints[2], PathPoints[0]);
			return p;
		}

		switch (Shape2.getShape()) {
			case 2:
				// Shapes 1 and 2 get identical points, with the tip at the left middle and the
				// head base at x + (width - Adj2). For 200x100 at the origin with Adj1 50 and Adj2
				// 150, the points are (0,50), (50,0), (50,25), (200,25), (200,75), (50,75),
				// (50,100).
				PathPoints[0] = new FloatPoint(r.getX(), r.getHeight() / 2.0f
						+ r.getY());
				PathPoints[1] = new FloatPoint(r.getWidth() - Adj2 + r.getX(), r
						.getY());
				PathPoints[2] = new FloatPoint(r.getWidth() - Adj2 + r.getX(), (r
						.getHeight()
						- Adj1)
						/ 2.0f + r.getY());
				PathPoints[3] = new FloatPoint(r.getWidth() + r.getX(), (r
						.getHeight()
						- Adj1)
						/ 2.0f + r.getY());
				PathPoints[4] = new FloatPoint(r.getWidth() + r.getX(),
						(r.getHeight() - Adj1) / 2.0f + Adj1 + r.getY());
				PathPoints[5] = new FloatPoint(r.getWidth() - Adj2 + r.getX(), r
						.getHeight()
						- (r.getHeight() - Adj1) / 2.0f + r.getY());
				PathPoints[6] = new FloatPoint(r.getWidth() - Adj2 + r.getX(), r
						.getHeight()
						+ r.getY());
				break;

			case 1:
				PathPoints[0] = new FloatPoint(r.getX(), r.getHeight() / 2.0f
						+ r.getY());
				PathPoints[1] = new FloatPoint(r.getWidth() - Adj2 + r.getX(), r
						.getY());
				PathPoints[2] = new FloatPoint(r.getWidth() - Adj2 + r.getX(), (r
						.getHeight()
						- Adj1)
						/ 2.0f + r.getY());
				PathPoints[3] = new FloatPoint(r.getWidth() + r.getX(), (r
						.getHeight()
						- Adj1)
						/ 2.0f + r.getY());
				PathPoints[4] = new FloatPoint(r.getWidth() + r.getX(),
						(r.getHeight() - Adj1) / 2.0f + Adj1 + r.getY());
				PathPoints[5] = new FloatPoint(r.getWidth() - Adj2 + r.getX(), r
						.getHeight()
						- (r.getHeight() - Adj1) / 2.0f + r.getY());
				PathPoints[6] = new FloatPoint(r.getWidth() - Adj2 + r.getX(), r
						.getHeight()
						+ r.getY());
				break;
			case 3:
			case 4:
				// This case is the mirror image: the shaft runs from the left edge to x + Adj2 and
				// the tip sits at the right middle. The same numbers give (0,25), (150,25),
				// (150,0), (200,50), (150,100), (150,75), (0,75).
				PathPoints[0] = new FloatPoint(r.getX(), (r.getHeight()
						- Adj1) / 2.0f + r.getY());
				PathPoints[1] = new FloatPoint(r.getX() + Adj2, (r.getHeight()
						- Adj1) / 2.0f + r.getY());
				PathPoints[2] = new FloatPoint(r.getX() + Adj2, r.getY());
				PathPoints[3] = new FloatPoint(r.getWidth() + r.getX(), r
						.getHeight() / 2.0f + r.getY());
				PathPoints[4] = new FloatPoint(r.getX() + Adj2, r.getHeight()
						+ r.getY());
				PathPoints[5] = new FloatPoint(Adj2 + r.getX(), r.getHeight()
						- (r.getHeight() - Adj1) / 2.0f + r.getY());
				PathPoints[6] = new FloatPoint(r.getX(), r.getHeight()
						- (r.getHeight() - Adj1) / 2.0f + r.getY());
				break;
		}

		// Seven edges join the points in order and back to the first, and closePath closes the
		// outline for filling.
		p.addEdge(PathPoints[0], PathPoints[1]);
		p.addEdge(PathPoints[1], PathPoints[2]);
		p.addEdge(PathPoints[2], PathPoints[3]);
		p.addEdge(PathPoints[3], PathPoints[4]);
		p.addEdge(PathPoints[4], PathPoints[5]);
		p.addEdge(PathPoints[5], PathPoints[6]);
		p.addEdge(PathPoints[6], PathPoints[0]);
		p.closePath();

		return p;
	}

	@Override
	void drawElement() throws Exception {
		// Builds the rect at the current left and top, using the element's own size.
		Rect r = new Rect(left, top, this.element.getRect().getWidth(), this
				.element.getRect().getHeight());
		boolean FixedLine = false;

		this.canvas.reset();
		this.canvas.setFlag(4, true);

		// Filling happens only for a non-default cell format and a non-null path, so the bare-line
		// case is never filled.
		if(!this.element.getCellFormat().isDefault()){
			ShapePath p = createShapePath(this.element, r, true);
			if(p != null){
				// FixedLine marks a fill rule of type 0 whose direction is not fixed, and the
				// direction is adjusted only when this holds and the element is transformed.
				FixedLine = (!this.element.getCellFormat().isDefault() && 
						this.element.getCellFormat().getRule().getType() == 0
							&& !this.element.getCellFormat().getRule().getDirection().isFixed());
				// For example, a stored 90 degrees with an element angle of 30 is drawn at 60, and
				// 90 is written back afterwards.
				float lineWidth = this.element.getCellFormat().getRule().getDirection().getDegrees();
				// The gradient angle is turned against the shape only for this drawFrame call and
				// restored below, so the element keeps its stored angle.
				if(this.transformed && FixedLine)
					this.element.getCellFormat().getRule().getDirection().setDegrees(lineWidth - this.element.getAngle());


				Shape pimgshape = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), p);
				this.canvas.drawFrame(pimgshape, p);

				if(this.transformed && FixedLine)
					this.element.getCellFormat().getRule().getDirection().setDegrees(lineWidth);
			}
		}

		// The outline is stroked whenever the sizing is not none, whether or not it was filled.
		// createShapePath never returns null when ForFill is false, so p is always set here.
		if (!this.element.getSizing().isNone()) {
			ShapePath p = createShapePath(this.element, r, false);
			DrawingPen clip = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
			this.canvas.clipPath(clip, p);
		}

		// The label is drawn after the fill and the stroke, and setClip is then given null so the
		// clip does not carry over to later drawing.
		drawLabel();

		this.canvas.setClip(null);
	}

	/**
	 * Recomputes Adj1 and Adj2 exactly as createShapePath does. Returns an empty rect when the
	 * shaft has no thickness and the head no length, or when both values are zero or less, and
	 * returns the given cliprc unchanged when only a head remains.
	 */
	@Override
	Rect drawWithClip(Rect cliprc) {
		Rect r = new Rect(left, top, this.element.getRect().getWidth(),
				this.element.getRect().getHeight());
		FloatPoint[] PathPoints = new FloatPoint[7];
		float Adj1, Adj2;

		if (this.element.getAdjustValues() != null)
			if (this.element.getAdjustValues().items.size() > 0) {
				Adj1 = r.getHeight() * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f;
				float rw = 1.0f;
				if (r.getWidth() > r.getHeight())
					rw = r.getWidth() / r.getHeight();
				Adj2 = r.getWidth() * (1.0f - (this.element.getAdjustValues().items.size() > 1 ? NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) : 50000.0f) / (rw * 100000.0f));
			}
			else {
				Adj1 = r.getHeight() * 0.5f;
				float rw = r.getWidth() / r.getHeight();
				if (r.getWidth() < r.getHeight())
					rw = 1.0f;
				Adj2 = r.getWidth() * (1.0f - 50000.0f / (rw * 100000.0f));
			}
		else {
			Adj1 = r.getHeight() * 0.5f;
			float rw = r.getWidth() / r.getHeight();
			if (r.getWidth() < r.getHeight())
				rw = 1.0f;
			Adj2 = r.getWidth() * (1.0f - 50000.0f / (rw * 100000.0f));
		}

		if (Adj1 <= 0 && Adj2 == r.getWidth()) {
			return Rect.empty();
		}
		else if (Adj1 <= 0 && Adj2 <= 0) {
			return Rect.empty();
		}
		else if (Adj2 <= 0) {
			// The arrow is drawn as a triangle with no shaft, so cliprc is not narrowed.
			return cliprc;
		}

		switch (this.element.getShape()) {
			case 2:
				// Points here use initialLeft and initialTop, not the left and top used for
				// drawing.
				PathPoints[0] = new FloatPoint(initialLeft, r.getHeight() / 2.0f
						+ initialTop);
				PathPoints[1] = new FloatPoint(r.getWidth() - Adj2 + initialLeft, initialTop);
				PathPoints[2] = new FloatPoint(r.getWidth() - Adj2 + initialLeft, (r
						.getHeight()
						- Adj1)
						/ 2.0f + initialTop);
				PathPoints[3] = new FloatPoint(r.getWidth() + initialLeft, (r
						.getHeight()
						- Adj1)
						/ 2.0f + initialTop);
				PathPoints[4] = new FloatPoint(r.getWidth() + initialLeft,
						(r.getHeight() - Adj1) / 2.0f + Adj1 + initialTop);
				PathPoints[5] = new FloatPoint(r.getWidth() - Adj2 + initialLeft, r
						.getHeight()
						- (r.getHeight() - Adj1) / 2.0f + initialTop);
				PathPoints[6] = new FloatPoint(r.getWidth() - Adj2 + initialLeft, r
						.getHeight()
						+ initialTop);
				break;

			case 1:
				PathPoints[0] = new FloatPoint(initialLeft, r.getHeight() / 2.0f
						+ initialTop);
				PathPoints[1] = new FloatPoint(r.getWidth() - Adj2 + initialLeft, initialTop);
				PathPoints[2] = new FloatPoint(r.getWidth() - Adj2 + initialLeft, (r
						.getHeight()
						- Adj1)
						/ 2.0f + initialTop);
				PathPoints[3] = new FloatPoint(r.getWidth() + initialLeft, (r
						.getHeight()
						- Adj1)
						/ 2.0f + initialTop);
				PathPoints[4] = new FloatPoint(r.getWidth() + initialLeft,
						(r.getHeight() - Adj1) / 2.0f + Adj1 + initialTop);
				PathPoints[5] = new FloatPoint(r.getWidth() - Adj2 + initialLeft, r
						.getHeight()
						- (r.getHeight() - Adj1) / 2.0f + initialTop);
				PathPoints[6] = new FloatPoint(r.getWidth() - Adj2 + initialLeft, r
						.getHeight()
						+ initialTop);

				// Shrink the clip to the arrow's shaft, extended to the slope of the head
				float r1 = (PathPoints[2].getYCoord() - PathPoints[1].getYCoord())
						* (PathPoints[1].getXCoord() - PathPoints[0].getXCoord())
						/ (PathPoints[0].getYCoord() - PathPoints[1].getYCoord());
				// r1 is the horizontal run of the head's upper slope between the shaft's top edge
				// and the head base, so the clip starts where that slope meets the shaft. For
				// 200x100 at 0,0 with Adj1 50 and Adj2 150, r1 = 25*50/50 = 25, which gives x 25,
				// y 25, width 175 and height 50.
				cliprc.setInternalX(PathPoints[2].getXCoord() - r1);
				cliprc.setInternalY(PathPoints[2].getYCoord());
				cliprc.setWidth(PathPoints[3].getXCoord()
						- PathPoints[2].getXCoord() + r1);
				cliprc.setHeight(PathPoints[4].getYCoord()
						- PathPoints[3].getYCoord());
				break;
			case 3:
			case 4:
				PathPoints[0] = new FloatPoint(initialLeft, (r.getHeight()
						- Adj1) / 2.0f + initialTop);
				PathPoints[1] = new FloatPoint(initialLeft + Adj2, (r.getHeight()
						- Adj1) / 2.0f + initialTop);
				PathPoints[2] = new FloatPoint(initialLeft + Adj2, initialTop);
				PathPoints[3] = new FloatPoint(r.getWidth() + initialLeft, r
						.getHeight() / 2.0f + initialTop);
				PathPoints[4] = new FloatPoint(initialLeft + Adj2, r.getHeight()
						+ initialTop);
				PathPoints[5] = new FloatPoint(Adj2 + initialLeft, r.getHeight()
						- (r.getHeight() - Adj1) / 2.0f + initialTop);
				PathPoints[6] = new FloatPoint(initialLeft, r.getHeight()
						- (r.getHeight() - Adj1) / 2.0f + initialTop);
				break;
		}
		// cliprc is modified in place, so the caller's own object holds any narrowed values.
		return cliprc;
	}
}
