/*
 * Builds a seven-pointed star from fourteen line segments: each step runs from an outer vertex on
 * a radiusX by radiusY ellipse, in to an inner vertex on a smaller w2 by h1 ellipse, and out to
 * the next outer vertex.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Path;

class HeptagonShape extends DrawnShape {

	HeptagonShape(RenderContext g, float w, float h, ShapeModel shape) throws Exception {
		super(g, w, h, shape);
	}

	@Override
	Path createPath(Rect r) {
		float left = r.getLeft();
		float top = r.getTop();
		float width = r.getWidth();
		float height = r.getHeight();
		
		// Both branches give the same value, and it always equals height: width 200 and height 100
		// take the min, 100; width 100 and height 200 take the max, 200.
		float min = (this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 0) ? ((width > height) ? Math.min(width, height) : Math.max(width, height)) : ((width > height) ? Math.min(width, height) : Math.max(width, height));
		// With no adjust values the factor is 35591, so a height of 100 gives adj of about 35.6.
		float adj1 = (float) ((this.element.getAdjustValues() == null || this.element.getAdjustValues().items.size() <= 0) ? 35591.0d : NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)));
		float adj = (min * adj1) / 100000.0f;
		float radiusY = (float) (height * 2.0f / (1.0d + Math.sin(AngleMath.toRadians(64.28571428571429d))));
		float radiusX = (float) (width / Math.cos(AngleMath.toRadians(12.857142857142858d)));
		// With height 100, radiusY is about 105.2, so h1 is about 105.2 - 100 + 71.2 = 76.4; w2
		// scales h1 by radiusX / radiusY.
		float h1 = radiusY - ((r.getHeight() / 2.0f) - adj) * 2.0f;
		float w2 = (h1 * radiusX) / radiusY;
		float innerLeft = (float) (left - (1.0d - Math.cos(AngleMath.toRadians(12.857142857142858d))) * radiusX / 2.0d);
		Path p = new Path();
		FloatPoint[] points = new FloatPoint[3];
		for (int i = 0; i < 7; i++) {
			// Coordinates are truncated to int, and (360 * i) / 7 uses integer division, so i = 1
			// gives 51 - 12 = 39 degrees.
			points[0] = new FloatPoint((int) (innerLeft + (radiusX / 2.0f) + ((radiusX * Math.cos(AngleMath.toRadians((360 * i) / 7 - 12))) / 2.0d)), (int) ((top + (radiusY / 2.0f)) - ((radiusY * Math.sin(AngleMath.toRadians((360 * i) / 7 - 12))) / 2.0d)));
			points[2] = new FloatPoint((int) ((innerLeft + (radiusX / 2.0f)) + ((radiusX * Math.cos(AngleMath.toRadians((360 * (i + 1)) / 7 - 12))) / 2.0d)), (int) ((top + (radiusY / 2.0f)) - ((radiusY * Math.sin(AngleMath.toRadians((360 * (i + 1)) / 7 - 12))) / 2.0d)));
			points[1] = new FloatPoint((int) ((innerLeft + (radiusX / 2.0f)) + ((w2 * Math.cos(AngleMath.toRadians((360 * i) / 7 + 12))) / 2.0d)), (int) ((top + (radiusY / 2.0f)) - ((h1 * Math.sin(AngleMath.toRadians((360 * i) / 7 + 12))) / 2.0d)));
			p.addLine(points[0], points[1]);
			p.addLine(points[1], points[2]);
		}
		return p;
	}
}
