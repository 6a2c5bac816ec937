/*
 * Builds a rectangle whose four corners are cut by quarter circles centred on the frame's corners,
 * offset by initialLeft and initialTop. It also shrinks the rectangle drawWithClip uses so that it
 * clears those cuts. cornerRadius feeds both methods, so the path and the inner rectangle stay in
 * step.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.SizeF;
import app.sheet.MathUtil;
import geom2.Path;

class PlaqueShape extends DrawnShape {

	PlaqueShape(RenderContext context, float left, float top, ShapeModel shapeData)
			throws Exception {
		super(context, left, top, shapeData);
	}

	/**
	 * The first adjust value scales the smaller side, 100000 meaning all of it. Without one, the
	 * radius is 13% of the height, so 13 for a 200 by 100 frame.
	 */
	private float cornerRadius(Rect frame) {
		// Radius of the arc portions.
		if ((element.getAdjustValues() != null) && (element.getAdjustValues().items.size() > 0)) {
			return Math.min(frame.getWidth(), frame.getHeight())
					* NumberConverter.toFloat(element.getAdjustValues().items.get(0))
					/ 100000;
		} else {
			return frame.getHeight() * (float) 0.13;
		}
	}

	@Override
	Path createPath(Rect frame) {
		Path result = new Path();
		FloatPoint[] pt = new FloatPoint[8];
		float radius = cornerRadius(frame);
		if (radius <= 0) {
			// It's just a rectangle.
			result.addRect(frame);
			result.close();
			return result;
		}
		SizeF circs = new SizeF(2 * radius, 2 * radius);
		// Moves the caller's frame origin up and left by the radius, so a 2r square at that origin
		// is a circle centred on the top-left corner. getRight and getBottom then place the other
		// corners' squares.
		frame.setX(-radius + initialLeft);
		frame.setY(-radius + initialTop);
		Rect current = new Rect(frame.getOrigin(), circs);

		pt[0] = new FloatPoint(radius + initialLeft, initialTop);
		pt[1] = new FloatPoint(frame.getWidth() - radius + initialLeft, initialTop);
		pt[2] = new FloatPoint(frame.getWidth() + initialLeft, radius + initialTop);
		pt[3] = new FloatPoint(frame.getWidth() + initialLeft, frame.getHeight() - radius
				+ initialTop);
		pt[4] = new FloatPoint(frame.getWidth() - radius + initialLeft, frame.getHeight()
				+ initialTop);
		pt[5] = new FloatPoint(radius + initialLeft, frame.getHeight() + initialTop);
		pt[6] = new FloatPoint(initialLeft, frame.getHeight() - radius + initialTop);
		pt[7] = new FloatPoint(initialLeft, radius + initialTop);

		result.addLine(pt[6], pt[7]);
		result.addArc(current, 90, -90);
		result.addLine(pt[0], pt[1]);
		current.setX(frame.getRight());
		result.addArc(current, 180, -90);
		result.addLine(pt[2], pt[3]);
		current.setY(frame.getBottom());
		result.addArc(current, 270, -90);
		result.addLine(pt[4], pt[5]);
		current.setX(frame.getLeft());
		result.addArc(current, 360, -90);
		result.addLine(pt[6], pt[7]);
		return result;
	}

	@Override
	Rect drawWithClip(Rect frame) {
		// Draw text inscribed at the "radius" of the corners.
		float radius = cornerRadius(frame);
		// The inset is r / sqrt 2 (about 9.19 for r = 13) and trims each side of the passed frame,
		// which is changed in place.
		float inset = (float) Math.sqrt(2.0) * radius / (float) 2.0;
		frame.setX(frame.getX() + inset);
		frame.setY(frame.getY() + inset);
		frame.setWidth(frame.getWidth() - 2 * inset);
		frame.setHeight(frame.getHeight() - 2 * inset);
		return super.drawWithClip(frame);
	}

}
