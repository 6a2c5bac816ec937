/*
 * Outlines a plus sign inside the shape's box as one closed 12-point polygon whose arms run from
 * 13.5% to 86.5% of the width and height. Arm thickness is the first adjust value taken as a
 * fraction of the shorter side. When that thickness is zero or less, two bare crossing lines are
 * drawn instead. Points are placed from the initialLeft and initialTop fields, not from the
 * rectangle's own position.
 */
package app.sheet;
import geom2.Path;

import geom2.FloatPoint;
import geom2.Rect;

class CrossShape extends DrawnShape
{
	CrossShape(RenderContext canvas, float top, float left, ShapeModel el)
		throws Exception
	{
		super(canvas, top, left, el);
	}

	@Override
	Path createPath(Rect r)
	{
		Path shape = new Path();
		FloatPoint[] pnts = new FloatPoint[12];

		float width = r.getWidth();
		float height = r.getHeight();

		float ofst;
		if ((this.element.getAdjustValues() != null) && this.element.getAdjustValues().items.size() > 0)
		{
			// The adjust value is in hundred-thousandths of the shorter side. The default 0.24153
			// on a 100 by 100 box gives a thickness of about 24.15, so the centre bar spans about
			// 37.92 to 62.08 on each axis.
			ofst = (Math.min(width, height) * NumberConverter.toFloat(this.element.getAdjustValues().items.get(0)) / 100000F);
		}
		else
		{
			ofst = Math.min(width, height) * 0.24153F;
		}

		if (ofst > 0)
		{
			// Points go clockwise from the left arm's upper edge around all four arm ends. The
			// lines then join them back to point 0 before closing.
			pnts[0] = (new FloatPoint(((float)this.initialLeft + (0.135f * width)), ((float)this.initialTop + ((height - ofst) / 2.0f))));
		    pnts[1] = (new FloatPoint(((float)this.initialLeft + ((width - ofst) / 2.0f)), ((float)this.initialTop + ((height - ofst) / 2.0f))));
			pnts[2] = (new FloatPoint(((float)this.initialLeft + ((width - ofst) / 2.0f)), ((float)this.initialTop + (0.135f * height))));
			pnts[3] = (new FloatPoint(((float)this.initialLeft + (((width - ofst) / 2.0f) + ofst)), ((float)this.initialTop + (0.135f * height))));
			pnts[4] = (new FloatPoint(((float)this.initialLeft + (((width - ofst) / 2.0f) + ofst)), ((float)this.initialTop + ((height - ofst) / 2.0f))));
			pnts[5] = (new FloatPoint(((float)this.initialLeft + (0.865f * width)), ((float)this.initialTop + ((height - ofst) / 2.0f))));
			pnts[6] = (new FloatPoint(((float)this.initialLeft + (0.865f * width)), ((float)this.initialTop + (((height - ofst) / 2.0f) + ofst))));
			pnts[7] = (new FloatPoint(((float)this.initialLeft + (((width - ofst) / 2.0f) + ofst)), ((float)this.initialTop + (((height - ofst) / 2.0f) + ofst))));
			pnts[8] = (new FloatPoint(((float)this.initialLeft + (((width - ofst) / 2.0f) + ofst)), ((float)this.initialTop + (0.865f * height))));
			pnts[9] = (new FloatPoint(((float)this.initialLeft + ((width - ofst) / 2.0f)), ((float)this.initialTop + (0.865f * height))));
			pnts[10] = (new FloatPoint(((float)this.initialLeft + ((width - ofst) / 2.0f)), ((float)this.initialTop + (((height - ofst) / 2.0f) + ofst))));
			pnts[11] = (new FloatPoint(((float)this.initialLeft + (0.135f * width)), ((float)this.initialTop + (((height - ofst) / 2.0f) + ofst))));

			shape.addLine(pnts[0], pnts[1]);
		    shape.addLine(pnts[1], pnts[2]);
			shape.addLine(pnts[2], pnts[3]);
			shape.addLine(pnts[3], pnts[4]);
			shape.addLine(pnts[4], pnts[5]);
		    shape.addLine(pnts[5], pnts[6]);
			shape.addLine(pnts[6], pnts[7]);
			shape.addLine(pnts[7], pnts[8]);
			shape.addLine(pnts[8], pnts[9]);

		    shape.addLine(pnts[9], pnts[10]);
			shape.addLine(pnts[10], pnts[11]);
			shape.addLine(pnts[11], pnts[0]);
			shape.close();
		}
		else
		{
			// With no thickness, only the four arm tips are needed. Each line is its own closed
			// subpath, so the two strokes stay separate.
			pnts[0] = (new FloatPoint(((float)this.initialLeft + (0.135f * width)), ((float)this.initialTop + (height / 2.0f))));
			pnts[1] = (new FloatPoint(((float)this.initialLeft + (width / 2.0f)), ((float)this.initialTop + (0.135f * height))));
			pnts[2] = (new FloatPoint(((float)this.initialLeft + (0.865f * width)), ((float)this.initialTop + (height / 2.0f))));
		    pnts[3] = (new FloatPoint(((float)this.initialLeft + (width / 2.0f)), ((float)this.initialTop + (0.865f * height))));

			shape.addLine(pnts[0], pnts[2]);
		    shape.closeSubpath();
			shape.addLine(pnts[1], pnts[3]);
			shape.closeSubpath();
		}
		return shape;
	}

}
