/*
 * Draws a four-corner polygon with one corner of its top edge and the opposite corner of its
 * bottom edge pulled in by insetRatio of the width, and narrows the label area by the same inset
 * on both sides. createPath chooses which corners move from the element's shape code and offsets
 * every point by initialLeft and initialTop. drawLabelText passes the narrowed rectangle to the
 * base class.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;
import app.sheet.Point;

class InsetPolygonShape extends DrawnShape {

	/**
	 * The field is static, so a change alters every instance.
	 */
	static float insetRatio = 0.2F; 

	InsetPolygonShape(RenderContext ctx, float currentOffset, float endGap, ShapeModel model) throws Exception {
		super(ctx, currentOffset,endGap, model);
	}

	/**
	 * y and height are kept; for example, x 10 and width 100 become x 30 and width 60.
	 */
	private Rect insetRect(Rect bounds) {
		float inset = insetRatio * bounds.getWidth();
		float x = bounds.getX() + inset;
		float y = bounds.getY();
		float w = bounds.getWidth() - 2 * inset;
		float h = bounds.getHeight();
		return new Bounds(x, y, w, h);
	}

	@Override
	ShapePath createPath(Rect bounds) {

		float x = bounds.getX();
		float y = bounds.getY();
		float w = bounds.getWidth();
		float h = bounds.getHeight();

		Point[] r = new Point[4];
		float inset = insetRatio * bounds.getWidth();

		// Codes 1 and 3 pull in the top-left and bottom-right corners, while 2 and 4 pull in the
		// top-right and bottom-left. For example, with width 100 the inset is 20, so under code 1
		// the top edge spans 20 to 100 and the bottom edge spans 0 to 80.
		switch (this.element.getShape()) {

		case 1:
		case 3:

			r[0] = new Point(inset + initialLeft, initialTop);
			r[1] = new Point(bounds.getWidth() + initialLeft, initialTop); 
			r[2] = new Point(bounds.getWidth() - inset + initialLeft, bounds.getHeight() + initialTop); 
			r[3] = new Point(initialLeft,  bounds.getHeight() + initialTop);
			 
			break;
		case 2:
		case 4:
			r[0] = new Point(initialLeft, initialTop);
			r[1] = new Point(bounds.getWidth() - inset + initialLeft, initialTop);
			r[2] = new Point(bounds.getWidth() + initialLeft, bounds.getHeight() + initialTop);
			r[3] = new Point(inset  + initialLeft,  bounds.getHeight() + initialTop);
			break;
		}
		ShapePath insetPath = new ShapePath();
		insetPath.setPoints(r);

		return insetPath;
	}
	
	 

	@Override
	void drawLabelText(Rect contentBounds) throws Exception {

		super.drawLabelText(insetRect(contentBounds));
	}

}
