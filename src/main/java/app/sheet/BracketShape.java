/*
 * Outlines a three-headed arrow as one 17-point polygon: a head at the middle of one horizontal
 * edge, a stem to a crossbar, and heads at the crossbar's left and right ends. Three adjust
 * values, scaled by the box's shorter side, set the head and stem sizes. Shape types 1 and 4 put
 * the single head at the top, and types 2 and 3 put it at the bottom.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;

class BracketShape extends DrawnShape
{
	BracketShape(RenderContext canvas, float top, float left, ShapeModel el)
		throws Exception
	{
		super(canvas, top, left, el);
	}

	@Override
	Path createPath(Rect r)
	{	
		float left = r.getX();
		float top = r.getY();
		// right and bottom hold the width and height, not edge coordinates, so every point adds
		// left or top back.
		float right = r.getWidth();
		float bottom = r.getHeight();
		float smallerSide = Math.min(right, bottom);

		float a;
		float b;
		float c;

    	// Each adjust value is a fraction of the shorter side in hundred-thousandths: item 0 gives
    	// a, item 1 gives c, and item 2 gives b. Item 1 of exactly 50000 forces b to 0, and item 1
    	// of 0 forces a to 0.
    	if ((this.element.getAdjustValues() != null) && this.element.getAdjustValues().items.size() > 0)
		{
			a = (  NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000F ) * smallerSide;
			c = (  NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) * smallerSide) / 100000F;
			b = (  smallerSide * NumberConverter.toFloat(this.element.getAdjustValues().items.get(2))) / 100000F;

			if ( NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) == 50000F)
			{
				b = 0F;
			}

			if ( NumberConverter.toFloat(this.element.getAdjustValues().items.get(1)) == 0F)
			{
				a = 0F;
			}

		}
		else
		{
			a = smallerSide * 0.25F;
			b = a;
			c = a;
		}

		// With the defaults on a 100 by 80 box, a, b and c are all 20, giving rectDeltaX 30,
		// rectDeltaY 10 and midLeft 40.
		float rectDeltaX = (right /2)-c;
		float rectDeltaY = c - (a/2);
		float midLeft = (right/2) - (a/2);

		// the outline is laid out from the top or from the bottom depending on the shape type
		FloatPoint[] pnts = new FloatPoint[17];
		switch (this.element.getType())
		{
			case 1:
			case 4:
			{
				// Default trace at the origin: the head is (30,20), (50,0), (70,20) and the stem
				// runs at x 40 to 60 down to y 50. The crossbar spans y 50 to 70, with side heads
				// tipped at (100,60) and (0,60).
				pnts[0] = new FloatPoint( left + rectDeltaX, top + b);
				pnts[1] = new FloatPoint( (right / 2) + left, top);
				pnts[2] = new FloatPoint( right + left - rectDeltaX, top + b);
				pnts[3] = new FloatPoint( right + left - midLeft, top + b);
				pnts[4] = new FloatPoint( right + left - midLeft, top + bottom - rectDeltaY - a);
				pnts[5] = new FloatPoint( right + left - b, top + bottom - rectDeltaY - a);
				pnts[6] = new FloatPoint( right + left - b, top + bottom - (rectDeltaY * 2) - a);
				pnts[7] = new FloatPoint( right + left, top + bottom - rectDeltaY - (a / 2));
				pnts[8] = new FloatPoint( right + left - b, top + bottom);

				pnts[9] = new FloatPoint( right + left - b, top + bottom - rectDeltaY);
				pnts[10] = new FloatPoint( left + b, top + bottom - rectDeltaY);
				pnts[11] = new FloatPoint( left + b, top + bottom);
				pnts[12] = new FloatPoint( left, top + bottom - rectDeltaY - (a / 2));
				pnts[13] = new FloatPoint( left + b, top + bottom - (rectDeltaY * 2) - a);
				pnts[14] = new FloatPoint( left + b, top + bottom - rectDeltaY - a);
				pnts[15] = new FloatPoint( left + midLeft, top + bottom - rectDeltaY - a);
				pnts[16] = new FloatPoint( left + midLeft, top + b);
				break;
			}
			case 2:
			case 3:
			{
				// The same outline mirrored top to bottom: the head tip is on the bottom edge and
				// the crossbar is measured from the top using c.
				pnts[0] = new FloatPoint( left + rectDeltaX, top + bottom - b);
				pnts[1] = new FloatPoint( (right / 2) + left, top + bottom);
				pnts[2] = new FloatPoint( right + left - rectDeltaX, top + bottom - b);
				pnts[3] = new FloatPoint( right + left - midLeft, top + bottom - b);
				pnts[4] = new FloatPoint( right + left - midLeft, top + rectDeltaY + a);
				pnts[5] = new FloatPoint( right + left - b, top + rectDeltaY + a);
				pnts[6] = new FloatPoint( right + left - b, top + (c * 2));
				pnts[7] = new FloatPoint( right + left, top + c);
				pnts[8] = new FloatPoint( right + left - b, top);

				pnts[9] = new FloatPoint( right + left - b, top + rectDeltaY);
				pnts[10] = new FloatPoint( left + b, top + rectDeltaY);
				pnts[11] = new FloatPoint( left + b, top);
				pnts[12] = new FloatPoint( left, top + c);
				pnts[13] = new FloatPoint( left + b, top + (c * 2));
				pnts[14] = new FloatPoint( left + b, top + (c * 2) - rectDeltaY);
				pnts[15] = new FloatPoint( left + midLeft, top + (c * 2) - rectDeltaY);
				pnts[16] = new FloatPoint( left + midLeft, top + bottom - b);
				break;
			}
		}

		Path path = new Path();
		path.addPolygon(pnts);
		return path;
	}
}
