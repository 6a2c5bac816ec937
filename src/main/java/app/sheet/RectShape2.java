/*
 * A drawn shape whose path is just the rectangle passed to createPath, with no other geometry.
 */
package app.sheet;

import geom2.Rect;
import geom2.Bounds;
import geom2.Path;

class RectShape2 extends DrawnShape {
	RectShape2(RenderContext canvas, float left, float top, ShapeModel portion) throws Exception {
		super(canvas, left, top, portion);
	}

	@Override
	Path createPath(Rect dim) {
		Path path = new Path();
		path.addRect(dim);
		return path;
	}
}
