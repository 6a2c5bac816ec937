/*
 * Draws a closed eleven-point polygon inside a shape's rectangle, choosing one of four
 * orientations from the element's variant. The constructor only forwards to DrawnShape. createPath
 * places each corner as a fraction of the rectangle's width and height, offset from the inherited
 * initialLeft and initialTop rather than from the rectangle's own position.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import geom2.Path;

class PolygonShape3 extends DrawnShape {
	//~ constructors =================================================================================

	PolygonShape3(RenderContext context, float x, float y, ShapeModel element)
			 throws Exception {
		super(context, x, y, element);
	}

	@Override
	Path createPath(Rect rect) {
		Path path = new Path();
		// The origin comes from inherited fields; only the size is taken from rect.
		float  left   = initialLeft;
		float  top    = initialTop;
		float  width  = rect.getWidth();
		float  height = rect.getHeight();

		// define polygon
		FloatPoint[] corners = new FloatPoint[11];

		// The four variants mirror one outline. Variant 2 flips variant 1 top to bottom (y becomes
		// 1 − y, with corner order reversed), variant 3 flips variant 2 left to right, and variant
		// 4 flips variant 1 left to right.
		switch(element.getVariant()) {
		case 1:
			corners[0] = new FloatPoint(left, top + (height * 0.18f));
			corners[1] = new FloatPoint(left + (width * 0.4f), top);
			// Example: with left 10, top 20, width 100 and height 50, this corner lands at (10 +
			// 60, 20 + 14) = (70, 34).
			corners[2] = new FloatPoint(left + (width * 0.6f), top + (height * 0.28f));
			corners[3] = new FloatPoint(left + (width * 0.51f), top + (height * 0.32f));
			corners[4] = new FloatPoint(left + (width * 0.77f), top + (height * 0.56f));
			corners[5] = new FloatPoint(left + (width * 0.7f), top + (height * 0.6f));
			corners[6] = new FloatPoint(left + width, top + height);
			corners[7] = new FloatPoint(left + (width * 0.47f), top + (height * 0.7f));
			corners[8] = new FloatPoint(left + (width * 0.59f), top + (height * 0.65f));
			corners[9] = new FloatPoint(left + (width * 0.24f), top + (height * 0.46f));
			corners[10] = new FloatPoint(left + (width * 0.35f), top + (height * 0.4f));

			break;
		case 2:

			corners[0] = new FloatPoint(left + width, top);
			corners[1] = new FloatPoint(left + (width * 0.7f), top + (height * 0.4f));
			corners[2] = new FloatPoint(left + (width * 0.77f), top + (height * 0.44f));
			corners[3] = new FloatPoint(left + (width * 0.51f), top + (height * 0.68f));
			corners[4] = new FloatPoint(left + (width * 0.6f), top + (height * 0.72f));
			corners[5] = new FloatPoint(left + (width * 0.4f), top + height);
			corners[6] = new FloatPoint(left, top + (height * 0.82f));
			corners[7] = new FloatPoint(left + (width * 0.35f), top + (height * 0.6f));
			corners[8] = new FloatPoint(left + (width * 0.24f), top + (height * 0.54f));
			corners[9] = new FloatPoint(left + (width * 0.59f), top + (height * 0.35f));
			corners[10] = new FloatPoint(left + (width * 0.47f), top + (height * 0.3f));

			break;
		case 3:
			// Each x fraction here is one minus the matching corner's fraction in variant 2, for
			// instance 0.3 = 1 − 0.7 for the second corner.
			corners[0] = new FloatPoint(left, top);
			corners[1] = new FloatPoint(left + (width * 0.3f), top + (height * 0.4f));
			corners[2] = new FloatPoint(left + (width * 0.23f), top + (height * 0.44f));
			corners[3] = new FloatPoint(left + (width * 0.49f), top + (height * 0.68f));
			corners[4] = new FloatPoint(left + (width * 0.4f), top + (height * 0.72f));
			corners[5] = new FloatPoint(left + (width * 0.6f), top + height);
			corners[6] = new FloatPoint(left + width, top + (height * 0.82f));
			corners[7] = new FloatPoint(left + (width * 0.65f), top + (height * 0.6f));
			corners[8] = new FloatPoint(left + (width * 0.76f), top + (height * 0.54f));
			corners[9] = new FloatPoint(left + (width * 0.41f), top + (height * 0.35f));
			corners[10] = new FloatPoint(left + (width * 0.53f), top + (height * 0.3f));
			break;
		case 4:
			corners[0] = new FloatPoint(left + width, top + (height * 0.18f));
			corners[1] = new FloatPoint(left + (width * 0.6f), top);
			corners[2] = new FloatPoint(left + (width * 0.4f), top + (height * 0.28f));
			corners[3] = new FloatPoint(left + (width * 0.49f), top + (height * 0.32f));
			corners[4] = new FloatPoint(left + (width * 0.23f), top + (height * 0.56f));
			corners[5] = new FloatPoint(left + (width * 0.3f), top + (height * 0.6f));
			corners[6] = new FloatPoint(left, top + height);
			corners[7] = new FloatPoint(left + (width * 0.53f), top + (height * 0.7f));
			corners[8] = new FloatPoint(left + (width * 0.41f), top + (height * 0.65f));
			corners[9] = new FloatPoint(left + (width * 0.76f), top + (height * 0.46f));
			corners[10] = new FloatPoint(left + (width * 0.65f), top + (height * 0.4f));
			break;
		}

		// closePath joins the last corner back to the first so the shape is filled as one closed
		// outline.
		path.addPolygon(corners);
		path.closePath();

		return path;
	}
}
