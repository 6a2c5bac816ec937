/*
 * Draws an arrow pointing right with two thin vertical stripes at its tail inside the element's
 * box, then draws the element's label. The shaft thickness and head length come from the adjust
 * values, scaled against the shorter side of the box, and the stripes use fixed fractions of that
 * side. The brush resolved from the cell format is passed to drawRectOutline and drawFrame, but
 * only when that format is not the default. The pen built from the sizing is passed to fillArea
 * and clipPath, but only when the sizing is not empty.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapeGeometry;
import geom2.Path;
import geom2.DrawingPen;
import app.sheet.MathUtil;

class CardShape extends DrawnShape {
	CardShape(RenderContext context, float left, float top, ShapeModel model) throws Exception {
		super(context, left, top, model);
	}

	@Override
	void drawElement() throws Exception {
		float left = this.initialLeft;
		float top = this.initialTop;
		float width = this.element.getWidth();
		float height = this.element.getHeight();
		float minSide = Math.min(width, height);
		Rect frame = new Rect(left, top, width, height);
		Path framePath = new Path();
		framePath.addRect(frame);
		geom2.Shape fillShape = ShapeTextRenderer2.resolveFillForPath(this.element.getCellFormat(), framePath);
		DrawingPen canvas = ShapeTextRenderer2.createStrokeStyle(this.element.getSizing());
		float shaftWidth;
		float headLength;
		if(this.element.getAdjustValues() != null && this.element.getAdjustValues().items.size() > 0) {
			// Adjust values are in 100000ths of the shorter side; for example, 50000 on a 40×20
			// box gives a shaft width of 10.
			shaftWidth = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0F * minSide;
			// A second adjust value sets the head length on the same scale, and the head length
			// falls back to half the shorter side when only one value is given.
			headLength = this.element.getAdjustValues().items.size() > 1 ? minSide * NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0F : 0.5F * minSide;
		} else {
			// With no adjust values, the shaft and the head both take half the shorter side.
			shaftWidth = 0.5F * minSide;
			headLength = shaftWidth;
		}

		// X offset where the head begins; for example, a width of 100 with a head of 10 gives 90.
		float headStart = width - headLength;
		// The inset centres the shaft vertically: a height of 20 with a shaft of 10 gives an inset
		// of 5, and shaftHeight then comes back to 10.
		float shaftInset = (height - shaftWidth) / 2.0F;
		float shaftHeight = height - 2.0F * shaftInset;
		float side = width > height?height:width;
		// With side 20, the first stripe is about 0.67 wide at the left edge, the second starts
		// near 1.29 and is about 1.21 wide, and the shaft body starts near 3.16, so the stripes
		// sit left of the polygon.
		float firstStripeWidth = 0.03333F * side;
		float secondStripeWidth = 0.06065F * side;
		float bodyStart = 0.15777F * side;
		float secondStripeLeft = 0.06444F * side;
		Rect firstStripe = new Rect(left, top + shaftInset, firstStripeWidth, shaftHeight);
		Rect secondStripe = new Rect(left + secondStripeLeft, top + shaftInset, secondStripeWidth, shaftHeight);
		// The points run along the shaft top to the head, out to the top edge, to the tip at
		// mid-height, back to the bottom edge and the shaft bottom, and end at the body start,
		// where the polygon closes.
		FloatPoint[] points = new FloatPoint[7];
		Path arrowPath = new Path();
		points[0] = new FloatPoint(left + bodyStart, top + shaftInset);
		points[1] = new FloatPoint(left + headStart, top + shaftInset);
		points[2] = new FloatPoint(left + headStart, top);
		points[3] = new FloatPoint(left + width, top + height / 2.0F);
		points[4] = new FloatPoint(left + headStart, top + height);
		points[5] = new FloatPoint(left + headStart, top + height - shaftInset);
		points[6] = new FloatPoint(left + bodyStart, top + height - shaftInset);
		arrowPath.addPolygon(points);
		if(!this.element.getCellFormat().isDefault()) {
			this.canvas.drawRectOutline(fillShape, firstStripe);
			this.canvas.drawRectOutline(fillShape, secondStripe);
			this.canvas.drawFrame(fillShape, arrowPath);
		}

		if(!this.element.getSizing().isEmpty()) {
			this.canvas.fillArea(canvas, left, top + shaftInset, firstStripeWidth, shaftHeight);
			this.canvas.fillArea(canvas, left + secondStripeLeft, top + shaftInset, secondStripeWidth, shaftHeight);
			this.canvas.clipPath(canvas, arrowPath);
		}

		// The label is drawn last, so it lands on top of the shape.
		super.drawLabel();
	}
}
