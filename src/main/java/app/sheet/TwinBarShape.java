/*
 * Builds two horizontal bars spanning 13.5% to 86.5% of the frame width, stacked around the
 * vertical middle with a gap and offset by initialLeft and initialTop. It records the box around
 * both bars for drawWithClip. The first adjust value sets each bar's thickness and the second the
 * gap, both as fractions of the smaller side where 100000 means all of it. createPath fills
 * outlineRect and drawWithClip only returns it, so createPath must run first.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.MathUtil;
import geom2.Path;

class TwinBarShape extends DrawnShape {

	/**
	 * Left as before when createPath takes the two-line early return.
	 */
	private Rect outlineRect = new Rect();

	TwinBarShape(RenderContext context, float left, float top, ShapeModel shapeData) throws Exception {
		super(context, left, top, shapeData);
	}

	@Override
	Path createPath(Rect frame) {
		Path result = new Path();
		FloatPoint[] corner = new FloatPoint[8];
		float height, baseline;
		if ((element.getAdjustValues() == null) || (element.getAdjustValues().items.size() <= 0)) {
			// With these defaults, a 100 by 100 frame gives bars 24.562 thick and a gap of 11.76.
			height = Math.min(frame.getWidth(), frame.getHeight()) * (float) 0.24562;
			baseline = Math.min(frame.getWidth(), frame.getHeight()) * (float) 0.1176;
		} else {
			height = Math.min(frame.getWidth(), frame.getHeight())
					* NumberConverter.toFloat(element.getAdjustValues().items.get(0))
					/ 100000;
			baseline = Math.min(frame.getWidth(), frame.getHeight())
					* NumberConverter.toFloat(element.getAdjustValues().items.get(1))
					/ 100000;
		}
		// With no thickness but a gap, each bar shrinks to a line in its own subpath, and the
		// method returns without touching outlineRect.
		if ((height <= 0) && (baseline != 0)) {
			corner[0] = new FloatPoint(frame.getWidth() * (float) 0.135 + initialLeft,
					((frame.getHeight() - baseline) / 2) + initialTop);
			corner[1] = new FloatPoint(frame.getWidth() * (float) 0.865 + initialLeft,
					((frame.getHeight() - baseline) / 2) + initialTop);
			corner[2] = new FloatPoint(frame.getWidth() * (float) 0.135 + initialLeft,
					((frame.getHeight() - baseline) / 2) + baseline + initialTop);
			corner[3] = new FloatPoint(frame.getWidth() * (float) 0.865 + initialLeft,
					((frame.getHeight() - baseline) / 2) + baseline + initialTop);

			result.addLine(corner[0], corner[1]);
			result.startSubpath();
			result.addLine(corner[2], corner[3]);
			result.startSubpath();
			return result;
		}
		// With neither thickness nor gap, a single middle line is drawn; corner[7] reuses
		// corner[0], so the box below gets zero height.
		if ((height == 0) && (baseline == 0)) {
			//
			// following the addLine with an addLine in the opposite direction
			// gives the appropriate "close" behavior
			//
			corner[0] = new FloatPoint(frame.getWidth() * (float) 0.135 + initialLeft,
					(frame.getHeight() / 2) + initialTop);
			corner[1] = new FloatPoint(frame.getWidth() * (float) 0.865 + initialLeft,
					(frame.getHeight() / 2) + initialTop);
			result.addLine(corner[0], corner[1]);
			result.addLine(corner[1], corner[0]);
			corner[7] = corner[0];
		} else {
			// The upper bar's top is (frame height - 2 * thickness - gap) / 2, which centres the
			// pair. In the 100 by 100 default this is 19.558, the upper bar ends at 44.12, and the
			// lower bar spans 55.88 to 80.442.
			float twice = height * 2;
			corner[0] = new FloatPoint(frame.getWidth() * (float) 0.135 + initialLeft,
					((frame.getHeight() - twice - baseline) / 2) + initialTop);
			corner[1] = new FloatPoint(frame.getWidth() * (float) 0.865 + initialLeft,
					((frame.getHeight() - twice - baseline) / 2) + initialTop);
			corner[2] = new FloatPoint(frame.getWidth() * (float) 0.865 + initialLeft,
					((frame.getHeight() - twice - baseline) / 2) + height + initialTop);
			corner[3] = new FloatPoint(frame.getWidth() * (float) 0.135 + initialLeft,
					((frame.getHeight() - twice - baseline) / 2) + height + initialTop);
			corner[4] = new FloatPoint(frame.getWidth() * (float) 0.135 + initialLeft,
					((frame.getHeight() - twice - baseline) / 2) + height + baseline
							+ initialTop);
			corner[5] = new FloatPoint(frame.getWidth() * (float) 0.865 + initialLeft,
					((frame.getHeight() - twice - baseline) / 2) + height + baseline
							+ initialTop);
			corner[6] = new FloatPoint(frame.getWidth() * (float) 0.865 + initialLeft,
					((frame.getHeight() - twice - baseline) / 2) + height + baseline
							+ height + initialTop);
			corner[7] = new FloatPoint(frame.getWidth() * (float) 0.135 + initialLeft,
					((frame.getHeight() - twice - baseline) / 2) + height + baseline
							+ height + initialTop);
			result.addLine(corner[0], corner[1]);
			result.addLine(corner[1], corner[2]);
			result.addLine(corner[2], corner[3]);
			result.addLine(corner[3], corner[0]);
			// Closing here ends the upper bar before the lower one starts; the close below ends
			// the lower bar or the middle line.
			result.close();

			result.addLine(corner[4], corner[5]);
			result.addLine(corner[5], corner[6]);
			result.addLine(corner[6], corner[7]);
			result.addLine(corner[7], corner[4]);
		}
		result.close();
		// The box runs from corner[0] across to corner[1] and down to corner[7], covering both
		// bars and the gap. In the example that is x 13.5, y 19.558, width 73 and height 60.884.
		float tlX = corner[0].getXCoord();
		float tlY = corner[0].getYCoord();
		float tl_X = corner[1].getXCoord();
		float tl_Y = corner[7].getYCoord();
		outlineRect = new Rect(tlX, tlY, tl_X - tlX, tl_Y - tlY);
		return result;
	}

	@Override
	Rect drawWithClip(Rect frame) {
		return outlineRect;
	}
}
