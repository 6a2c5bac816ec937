/*
 * Builds a four-sided outline with one curved edge, chosen by element.getType(). Types 1 and 4
 * curve the bottom edge with a Bézier and types 2 and 3 curve the top edge, and each pair mirrors
 * the other. drawLabelText shrinks the bounds to 80 percent of their height, so the label sits
 * clear of the curved strip.
 */
package app.sheet;

import geom2.FloatPoint;
import geom2.Rect;
import app.sheet.ShapePath;

class MarkerShape extends DrawnShape {
	
	MarkerShape(RenderContext context, float x, float y, ShapeModel element) throws Exception {
		super(context, x, y, element);
	}

	/**
	 * Example: bounds (0, 0, 100, 50) become (0, 10, 100, 40) for types 2 and 3 and (0, 0, 100,
	 * 40) for other types.
	 */
	private Rect adjustBounds(Rect bounds) {
		
		float x = bounds.getX();
		float y = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		
		if (element.getType() == 2 || element.getType() == 3) {
			
			y += height * 0.2F;
		
		}
		
		height *= 0.8F;
		
		return new Rect(x, y, width, height);
	
	}

	@Override
	ShapePath createPath(Rect bounds) {
		
		ShapePath shapePath = new ShapePath();
		FloatPoint[] floatPointArray = new FloatPoint[4];
		
		// For a type outside 1 to 4 no case runs, and the path gets no segments before it is
		// closed.
		switch (element.getType()) {
		
			// The top edge is straight, the right side drops to 93 percent of the height and the
			// left side to 80 percent, and the Bézier's first control point at 113 percent pulls
			// the bottom wave below the box.
			case 4:
			
				floatPointArray[0] = new FloatPoint(bounds.getX(), bounds.getY());
				floatPointArray[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
				floatPointArray[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.93F);
				floatPointArray[3] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight() * 0.8F);
				
				FloatPoint floatPoint = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() * 1.13F);
				FloatPoint floatPoint1 = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() * 0.8F);
				
				shapePath.addLine(floatPointArray[0], floatPointArray[1]);
				shapePath.addLine(floatPointArray[1], floatPointArray[2]);
				shapePath.addBezier(floatPointArray[2], floatPoint, floatPoint1, floatPointArray[3]);
				shapePath.addLine(floatPointArray[3], floatPointArray[0]);
				
				break;
			
			// The top edge curves from the left corner at 7 percent to the right corner at 20
			// percent, with its first control point 13 percent above the box, and the other three
			// sides are straight.
			case 2:
			
				floatPointArray[0] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight() * 0.07F);
				floatPointArray[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.2F);
				floatPointArray[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
				floatPointArray[3] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
				
				FloatPoint floatPoint2 = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() - bounds.getHeight() * 0.13F);
				FloatPoint floatPoint3 = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() * 0.2F);
				
				shapePath.addBezier(floatPointArray[0], floatPoint2, floatPoint3, floatPointArray[1]);
				shapePath.addLine(floatPointArray[1], floatPointArray[2]);
				shapePath.addLine(floatPointArray[2], floatPointArray[3]);
				shapePath.addLine(floatPointArray[3], floatPointArray[0]);
				
				break;
			
			// Mirrors case 2: the corner heights swap and the two control points are passed in
			// reverse order.
			case 3:
			
				floatPointArray[0] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight() * 0.2F);
				floatPointArray[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.07F);
				floatPointArray[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight());
				floatPointArray[3] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight());
				
				FloatPoint floatPoint4 = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() - bounds.getHeight() * 0.13F);
				FloatPoint floatPoint5 = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() * 0.2F);
				
				shapePath.addBezier(floatPointArray[0], floatPoint5, floatPoint4, floatPointArray[1]);
				shapePath.addLine(floatPointArray[1], floatPointArray[2]);
				shapePath.addLine(floatPointArray[2], floatPointArray[3]);
				shapePath.addLine(floatPointArray[3], floatPointArray[0]);
				
				break;
			
			// Mirrors case 4: the bottom corner heights swap and the control points are reversed.
			case 1:
			
				floatPointArray[0] = new FloatPoint(bounds.getX(), bounds.getY());
				floatPointArray[1] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY());
				floatPointArray[2] = new FloatPoint(bounds.getX() + bounds.getWidth(), bounds.getY() + bounds.getHeight() * 0.8F);
				floatPointArray[3] = new FloatPoint(bounds.getX(), bounds.getY() + bounds.getHeight() * 0.93F);
				
				FloatPoint floatPoint6 = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() * 1.13F);
				FloatPoint floatPoint7 = new FloatPoint(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY() + bounds.getHeight() * 0.8F);
				
				shapePath.addLine(floatPointArray[0], floatPointArray[1]);
				shapePath.addLine(floatPointArray[1], floatPointArray[2]);
				shapePath.addBezier(floatPointArray[2], floatPoint7, floatPoint6, floatPointArray[3]);
				shapePath.addLine(floatPointArray[3], floatPointArray[0]);
				
				break;
		
		}
		
		shapePath.close();
		
		return shapePath;
	
	}

	@Override
	void drawLabelText(Rect bounds) throws Exception {
		super.drawLabelText(adjustBounds(bounds));
	}

}
