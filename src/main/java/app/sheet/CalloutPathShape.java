/*
 * Builds the outline of a horizontal double-headed arrow inside the frame, offset by initialLeft
 * and initialTop, and records an inner rectangle along its shaft. Two adjust values, when present,
 * set the shaft thickness as a fraction of the height and how far each head reaches in. Without
 * them, half the height and a width-dependent default apply. createPath computes the rectangle as
 * a side effect and drawWithClip only returns it, so createPath must run first.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.MathUtil;
import geom2.Path;

class CalloutPathShape extends DrawnShape {

	/**
	 * Replaced only when createPath reaches the ten-point outline; the early returns leave the
	 * previous value.
	 */
	private Rect outlineRect = new Rect();

	CalloutPathShape(RenderContext context, float left, float top, ShapeModel shapeData) throws Exception {
		super(context, left, top, shapeData);
	}

	@Override
	Path createPath(Rect frame) {
		FloatPoint[] tip = new FloatPoint[10];
		Path result = new Path();
		float arrowHead2;
		float range = 0;
		// Adjust values are scaled so 100000 means the whole dimension, and the ratio term makes
		// head length track the height on wide frames. With no adjust values, a 200 by 100 frame
		// gives ratio 2 and range 200 * (1 - 0.25) = 150, so each head spans 50 units.
		if ((element.getAdjustValues() == null) || (element.getAdjustValues().items.size() <= 0)) {
			arrowHead2 = (float) (frame.getHeight() * 0.5);
			range = (frame.getWidth() > frame.getHeight()) ? (frame.getWidth() / frame.getHeight()) : 1;
			range = frame.getWidth() * (1 - 50000 / (100000 * range));
		} else {
			arrowHead2 = frame.getHeight()
					* NumberConverter.toFloat(element.getAdjustValues().items.get(0))
					/ 100000;
			if (frame.getWidth() > frame.getHeight())
				range = frame.getWidth() / frame.getHeight();
			else
				range = 1;
			range = (frame.getWidth() * (1 - NumberConverter.toFloat(element.getAdjustValues().items
					.get(1))
					/ (100000 * range)));
		}
		// A zero thickness with range equal to the width (second adjust value zero) leaves no
		// heads, so only three open lines are drawn, meeting at the right middle.
		if ((arrowHead2 <= 0) && (range == frame.getWidth())) {
			tip[0] = new FloatPoint(initialLeft, (frame.getHeight() / 2)
					+ initialTop);
			tip[1] = new FloatPoint(frame.getWidth() + initialLeft, initialTop);
			tip[2] = new FloatPoint(frame.getWidth() + initialLeft,
					(frame.getHeight() / 2) + initialTop);
			tip[3] = new FloatPoint(frame.getWidth() + initialLeft, frame.getHeight()
					+ initialTop);
			result.addLine(tip[0], tip[2]);
			result.addLine(tip[1], tip[2]);
			result.addLine(tip[2], tip[3]);
			return result;
		}
		// Zero thickness with range at or below zero collapses to a closed triangle pointing
		// right.
		if ((arrowHead2 <= 0) && (range <= 0)) {
			tip[0] = new FloatPoint(initialLeft, initialTop);
			tip[1] = new FloatPoint(frame.getWidth() + initialLeft,
					(frame.getHeight() / 2) + initialTop);
			tip[2] = new FloatPoint(initialLeft, frame.getHeight() + initialTop);
			result.addLine(tip[0], tip[1]);
			result.addLine(tip[1], tip[2]);
			result.addLine(tip[2], tip[0]);
			return result;
		}
		// Variants 1 to 4 build the same ten points: the left tip, the upper head corner, the
		// shaft corners at x = width - range and x = range, the right tip, and the mirrored lower
		// points. With the 200 by 100 defaults the shaft runs from y 25 to 75, between x 50 and
		// 150.
		switch (element.getVariant()) {
		case 1:
			tip[0] = new FloatPoint(initialLeft, (frame.getHeight() / 2) + initialTop);
			tip[1] = new FloatPoint(frame.getWidth() - range + initialLeft, initialTop);
			tip[2] = new FloatPoint(frame.getWidth() - range + initialLeft,
					((frame.getHeight() - arrowHead2) / 2) + initialTop);
			tip[3] = new FloatPoint(initialLeft + range, ((frame.getHeight() - arrowHead2) / 2)
					+ initialTop);
			tip[4] = new FloatPoint(initialLeft + range, initialTop);
			tip[5] = new FloatPoint(frame.getWidth() + initialLeft, (frame.getHeight() / 2)
					+ initialTop);
			tip[6] = new FloatPoint(initialLeft + range, frame.getHeight() + initialTop);
			tip[7] = new FloatPoint(initialLeft + range, ((frame.getHeight() - arrowHead2) / 2)
					+ arrowHead2 + initialTop);
			tip[8] = new FloatPoint(frame.getWidth() - range + initialLeft, ((frame
					.getHeight() - arrowHead2) / 2)
					+ arrowHead2 + initialTop);
			tip[9] = new FloatPoint(frame.getWidth() - range + initialLeft, frame.getHeight()
					+ initialTop);
			break;
		case 2:
			tip[0] = new FloatPoint(initialLeft, (frame.getHeight() / 2) + initialTop);
			tip[1] = new FloatPoint(frame.getWidth() - range + initialLeft, initialTop);
			tip[2] = new FloatPoint(frame.getWidth() - range + initialLeft,
					((frame.getHeight() - arrowHead2) / 2) + initialTop);
			tip[3] = new FloatPoint(initialLeft + range, ((frame.getHeight() - arrowHead2) / 2)
					+ initialTop);
			tip[4] = new FloatPoint(initialLeft + range, initialTop);
			tip[5] = new FloatPoint(frame.getWidth() + initialLeft, (frame.getHeight() / 2)
					+ initialTop);
			tip[6] = new FloatPoint(initialLeft + range, frame.getHeight() + initialTop);
			tip[7] = new FloatPoint(initialLeft + range, ((frame.getHeight() - arrowHead2) / 2)
					+ arrowHead2 + initialTop);
			tip[8] = new FloatPoint(frame.getWidth() - range + initialLeft, ((frame
					.getHeight() - arrowHead2) / 2)
					+ arrowHead2 + initialTop);
			tip[9] = new FloatPoint(frame.getWidth() - range + initialLeft, frame.getHeight()
					+ initialTop);
			break;
		case 3:
			tip[0] = new FloatPoint(initialLeft, (frame.getHeight() / 2) + initialTop);
			tip[1] = new FloatPoint(frame.getWidth() - range + initialLeft, initialTop);
			tip[2] = new FloatPoint(frame.getWidth() - range + initialLeft,
					((frame.getHeight() - arrowHead2) / 2) + initialTop);
			tip[3] = new FloatPoint(initialLeft + range, ((frame.getHeight() - arrowHead2) / 2)
					+ initialTop);
			tip[4] = new FloatPoint(initialLeft + range, initialTop);
			tip[5] = new FloatPoint(frame.getWidth() + initialLeft, (frame.getHeight() / 2)
					+ initialTop);
			tip[6] = new FloatPoint(initialLeft + range, frame.getHeight() + initialTop);
			tip[7] = new FloatPoint(initialLeft + range, ((frame.getHeight() - arrowHead2) / 2)
					+ arrowHead2 + initialTop);
			tip[8] = new FloatPoint(frame.getWidth() - range + initialLeft, ((frame
					.getHeight() - arrowHead2) / 2)
					+ arrowHead2 + initialTop);
			tip[9] = new FloatPoint(frame.getWidth() - range + initialLeft, frame.getHeight()
					+ initialTop);
			break;
		case 4:
			tip[0] = new FloatPoint(initialLeft, (frame.getHeight() / 2) + initialTop);
			tip[1] = new FloatPoint(frame.getWidth() - range + initialLeft, initialTop);
			tip[2] = new FloatPoint(frame.getWidth() - range + initialLeft,
					((frame.getHeight() - arrowHead2) / 2) + initialTop);
			tip[3] = new FloatPoint(initialLeft + range, ((frame.getHeight() - arrowHead2) / 2)
					+ initialTop);
			tip[4] = new FloatPoint(initialLeft + range, initialTop);
			tip[5] = new FloatPoint(frame.getWidth() + initialLeft, (frame.getHeight() / 2)
					+ initialTop);
			tip[6] = new FloatPoint(initialLeft + range, frame.getHeight() + initialTop);
			tip[7] = new FloatPoint(initialLeft + range, ((frame.getHeight() - arrowHead2) / 2)
					+ arrowHead2 + initialTop);
			tip[8] = new FloatPoint(frame.getWidth() - range + initialLeft, ((frame
					.getHeight() - arrowHead2) / 2)
					+ arrowHead2 + initialTop);
			tip[9] = new FloatPoint(frame.getWidth() - range + initialLeft, frame.getHeight()
					+ initialTop);
			break;
		}
		// Joins the ten points in order and closes them into one outline.
		result.addLine(tip[0], tip[1]);
		result.addLine(tip[1], tip[2]);
		result.addLine(tip[2], tip[3]);
		result.addLine(tip[3], tip[4]);
		result.addLine(tip[4], tip[5]);
		result.addLine(tip[5], tip[6]);
		result.addLine(tip[6], tip[7]);
		result.addLine(tip[7], tip[8]);
		result.addLine(tip[8], tip[9]);
		result.addLine(tip[9], tip[0]);
		result.close();

		// slant is how far back from tip[2] the left head's upper edge (tip[0] to tip[1]) crosses
		// the shaft's top line, found by similar triangles; the rectangle widens by it on both
		// sides. In the example slant = 25 / 50 * 50 = 25, giving x 25, y 25, width 150, height
		// 50.
		float tipY = tip[2].getYCoord();
		float tipX = tip[2].getXCoord();
		float trB = tip[1].getYCoord();
		float trX = tip[1].getXCoord();
		float blY = tip[0].getYCoord();
		float blX = tip[0].getXCoord();
		float slant = (tipY - trB) / (blY - trB) * (trX - blX);
		outlineRect = new Rect(tipX - slant, tipY, range * 2 - frame.getWidth() + slant * 2,
				arrowHead2);
		return result;
	}

	/**
	 * Ignores frame and hands back the rectangle from the last createPath call.
	 */
	@Override
	Rect drawWithClip(Rect frame) {
		return outlineRect;
	}

}
