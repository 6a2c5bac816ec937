/*
 * Builds an eight-vertex arrow polygon with a notched tail: adj1 sets the shaft thickness and adj2
 * the head length; variants 1 and 2 point right, 3 and 4 point left.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Path;

class NotchedArrowShape extends DrawnShape {

	NotchedArrowShape(RenderContext g, float x, float y, ShapeModel shape) throws Exception {
		super(g, x, y, shape);
	}

	@Override
	Path createPath(Rect r) {
		float left = r.getLeft();
		float top = r.getTop();
		float width = r.getWidth();
		float height = r.getHeight();
		float min = Math.min(width, height);
		float adj1;
		float adj2;
		// Every branch for adj1 works out to height times the first value over 100000, because min
		// is width when height is larger; the default of 50000 gives half the height.
		if (this.element.getAdjustValues() != null) {
			if (this.element.getAdjustValues().items.size() > 0) {
				if (height > width) {
					adj1 = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / (width * 100000.0f / height);
				} else {
					adj1 = NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000.0f;
				}
				adj1 *= min;
				// adj2 is the head length as a share of the shorter side, half of it by default.
				adj2 = this.element.getAdjustValues().items.size() > 1 ? min * NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) / 100000.0f : min * 0.5f;
			} else {
				if (height > width) {
					adj1 = (50000.0f / (100000.0f * width / height)) * min;
				} else {
					adj1 = min * 0.5f;
				}
				adj2 = min * 0.5f;
			}
		} else {
			if (height > width) {
				adj1 = (50000.0f / (100000.0f * width / height)) * min;
			} else {
				adj1 = min * 0.5f;
			}
			adj2 = min * 0.5f;
		}
		
		Path p = new Path();
		FloatPoint[] points = new FloatPoint[8];
		float y1 = (height - adj1) / 2.0f;
		float halfAdj = adj1 / 2.0f;
		// offset makes the notch edges parallel to the head edges: height 60 and width 200 with
		// defaults give adj1 30, y1 15, adj2 30 and offset 15 / 30 * 30 = 15.
		float offset = halfAdj / (y1 + halfAdj) * adj2;
		switch (this.element.getVariant()) {
		case 1:
		case 2:
			// Vertices run from the upper tail corner along the shaft to the head, around the tip,
			// back along the lower shaft, and end at the notch point.
			points[0] = new FloatPoint(left, top + y1);
			points[1] = new FloatPoint(left + width - adj2, top + y1);
			points[2] = new FloatPoint(left + width - adj2, top);
			points[3] = new FloatPoint(left + width, top + height / 2.0f);
			points[4] = new FloatPoint(left + width - adj2, top + height);
			points[5] = new FloatPoint(left + width - adj2, top + height - y1);
			points[6] = new FloatPoint(left, top + height - y1);
			points[7] = new FloatPoint(left + offset, top + y1 + halfAdj);
			break;
		case 3:
		case 4:
			points[0] = new FloatPoint(left + width, top + y1);
			points[1] = new FloatPoint(left + adj2, top + y1);
			points[2] = new FloatPoint(left + adj2, top);
			points[3] = new FloatPoint(left, top + height / 2.0f);
			points[4] = new FloatPoint(left + adj2, top + height);
			points[5] = new FloatPoint(left + adj2, top + height - y1);
			points[6] = new FloatPoint(left + width, top + height - y1);
			points[7] = new FloatPoint(left + width - offset, top + y1 + halfAdj);
		}
		p.addPolygon(points);
		return p;
	}
}
