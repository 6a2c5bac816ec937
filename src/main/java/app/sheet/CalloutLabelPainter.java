/*
 * Builds and paints a rounded-rectangle callout whose pointer runs from one edge of the body to a
 * tip point. Both methods read the tip offset the same way, from adjust values coded 327 (x) and
 * 328 (y) on the shared shape, scaled against 21600. They then turn the offset into a direction
 * angle in degrees and pick one of eight sectors bounded by the box's diagonal. createPath2 uses
 * the sector to choose the edge the pointer leaves from and to shift the body when the tip lies
 * left of or above it. drawContent repeats the same steps on the shape's own size, so the text
 * area moves with the body, and the two must stay in step.
 */
package app.sheet;

import java.util.ArrayList;

import geom2.Bounds;
import app.sheet.Point;
import geom2.SizeF;

class CalloutLabelPainter	extends ShapeRenderer5
{

	/**
	 * Passes all four arguments unchanged to ShapeRenderer5 and keeps no state of its own.
	 */
	CalloutLabelPainter( RenderContext canvas, float podNeivnak, float podPosun,ShapeStyle2 rvicko )
	{
		super( canvas, podNeivnak, podPosun ,rvicko );
	}

	/**
	 * Draws the outline as four quarter arcs taken clockwise from the top-left corner, each made
	 * by moving one reused corner-sized box, and puts the two pointer lines between the arcs that
	 * border the chosen edge.
	 */
	@Override
	ShapePath createPath2 (geom2.Rect r)
	{
		// Any Rect is accepted: a Bounds is used as is, and any other Rect is copied into a new
		// Bounds so the corner math can use its getters.
		Bounds bged = r instanceof Bounds ? (Bounds) r : new Bounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		ShapePath sPath = new ShapePath();
		Point[] pts = new Point[7];

		// Sets the corner box side to 30 percent of the shorter side, so a 100 by 50 rect gets 15
		// by 15 corner boxes.
		float cor = Math.min(bged.getWidth(), bged.getHeight()) * 2 * 0.15f;

		// Code 327 sets x and code 328 sets y, and a later entry with the same code overwrites an
		// earlier one. A code that is missing leaves its default in place.
		ArrayList<AdjustValue> att = shape.itemList.items;
		float y = 26041;
		float x= 1111;
		// offset of the callout tip from the top left corner
		float tipX;
		float tipY;

		if (att.size() > 0)
		{
			for (AdjustValue at : att)
			{
				if (at.getHeight()==327) x = UnitConverter.convert(at.getWidth());
				if (at.getHeight()==328) y = UnitConverter.convert(at.getWidth());
			}

			// Scales by 21600, so a converted x of 10800 on a width of 100 gives tipX 50. The abs
			// drops the sign, so from here on only x and y still tell which side the tip is on.
			tipX = Math.abs (bged.getWidth() * (x / 21600f));
			tipY = Math.abs (bged.getHeight() * (y / 21600f));

			// tip lies inside the shape: plain rounded rectangle
			if ((x>0) && (y>0) && (tipX <=bged.getWidth()) && (tipY <=bged.getHeight()))
			{
				// When the tip falls within the body, no pointer is drawn and the method returns
				// early. b starts at the top-left corner, and each setter below moves it to the
				// next corner clockwise.
				Bounds b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));

				sPath.addArc(b, 180, 90);//vlavo hore
				b.setLeft(bged.getRight()-cor);
				sPath.addArc(b, 270, 90);//vpravo hore
				b.setTop(bged.getBottom()-cor);
				sPath.addArc(b, 0, 90);//vpravo dole
				b.setLeft(bged.getLeft());
				sPath.addArc(b, 90, 90);//vlavo dole

				sPath.close();

				return sPath;
			}
		} else {
			// With no adjust values, fixed fractions of the size are used. Because 1.2056 is above
			// 1, the tip sits below the bottom edge, and x and y keep their positive defaults, so
			// the angle step takes its first branch.
			tipX = bged.getWidth() * Math.abs(0.051435184f);
			tipY = bged.getHeight() * Math.abs(1.2056018f);
		}

		// angle of the diagonal in degrees
		float diag = (float) (Math.atan(bged.getWidth() / bged.getHeight()) * 180.0 / Math.PI);

		// direction of the tip in degrees
		float ogl;
		// Each branch measures the tip's angle from a reference point that suits where the tip
		// lies. For example, in a 100 by 50 box with tipX 40 and tipY 80, the tip is left of
		// centre and below the bottom, so the angle is atan(10 / 55) + 90, about 100.3 degrees.
		if ((x>0) && (y>0))
		{
			if ((tipX < bged.getWidth()/2) && (tipY > bged.getHeight()))
				ogl = (float) (Math.atan((bged.getWidth()/2 - tipX) / (tipY - bged.getHeight()/2)) * 180.0 / Math.PI) + 90;
			else if ((tipX > bged.getWidth()) && (tipY < bged.getHeight()/2))
				ogl = 360 - (float) (Math.atan((bged.getHeight()/2 + tipY) / (tipX - bged.getWidth()/2)) * 180.0 / Math.PI);
			else
				ogl = (float) (Math.atan(tipY / tipX) * 180.0 / Math.PI);
		}
		else if ((x<0) && (y>0))
		{
			// For a negative x the tip lies left of the body, so its distance is added to the half
			// width and not subtracted from it.
			if (tipY > bged.getHeight()/2)
				ogl = (float) (Math.atan((bged.getWidth()/2 + tipX) / (tipY - bged.getHeight()/2)) * 180.0 / Math.PI) + 90;
			else
				ogl = (float) (Math.atan((bged.getHeight()/2 - tipY) / (bged.getWidth()/2 + tipX)) * 180.0 / Math.PI) + 180;
		}
		else if ((x<0) && (y<0))
			ogl = (float) (Math.atan((bged.getHeight()/2 + tipY) / (bged.getWidth()/2 + tipX)) * 180.0 / Math.PI) + 180;
		else if (tipX > bged.getWidth()/2)
			ogl = 360 - (float) (Math.atan((bged.getHeight()/2 + tipY) / (tipX - bged.getWidth()/2)) * 180.0 / Math.PI);
		else
			ogl = (float) (Math.atan((bged.getHeight()/2 + tipY) / (bged.getWidth()/2 - tipX)) * 180.0 / Math.PI) + 180;

		// For a 100 by 50 box, diag is 63.43 and rest is 26.57. The sectors are then [0, 26.57]
		// for the right edge, to 90 for the bottom right, to 153.43 for the bottom, to 180 for the
		// left, and the same again for the upper half. The 100.3 degree example lands in the
		// bottom sector.
		float rest = 90 - diag;

		// The pointer leaves the right edge between 58 and 83 percent of the height. Its lines
		// come between the top-right and bottom-right arcs, so the outline stays one clockwise
		// loop.
		if ((ogl>=0) && (ogl <=rest))
		{
			Bounds b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));
			pts[0]= new Point(bged.getLeft()+bged.getWidth(), bged.getTop()+bged.getHeight()*0.58f);
			pts[1]= new Point(bged.getLeft()+tipX, bged.getTop()+tipY);
			pts[2]= new Point(bged.getLeft()+bged.getWidth(), bged.getTop()+bged.getHeight()*0.83f);

			sPath.addArc(b, 180, 90);
			b.setLeft(bged.getRight()-cor);
			sPath.addArc(b, 270, 90);
			sPath.addLine(pts[0], pts[1]);
			sPath.addLine(pts[1], pts[2]);
			b.setTop(bged.getBottom()-cor);
			sPath.addArc(b, 0, 90);
			b.setLeft(bged.getLeft());
			sPath.addArc(b, 90, 90);
		}
		else if ((ogl>rest) && (ogl <90))
		{
			Bounds b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));
			// The pointer leaves the bottom edge, running from 83 to 58 percent of the width, and
			// is drawn after the bottom-right arc so it follows the clockwise order.
			pts[0]= new Point(bged.getLeft()+bged.getWidth()*0.83f, bged.getTop()+bged.getHeight());
			pts[1]= new Point(bged.getLeft()+tipX, bged.getTop()+tipY);
			pts[2]= new Point(bged.getLeft()+bged.getWidth()*0.58f, bged.getTop()+bged.getHeight());

			sPath.addArc(b, 180, 90);
			b.setLeft(bged.getRight()-cor);
			sPath.addArc(b, 270, 90);
			b.setTop(bged.getBottom()-cor);
			sPath.addArc(b, 0, 90);
			sPath.addLine(pts[0], pts[1]);
			sPath.addLine(pts[1], pts[2]);
			b.setLeft(bged.getLeft());
			sPath.addArc(b, 90, 90);
		}
		else if ((ogl>=90) && (ogl <=diag+90))
		{
			Bounds b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));
			// With the tip to the left, every corner box is shifted right by tipX. The body then
			// starts tipX past the left bound and the tip sits on that bound.
			if (x<0)
			{
				pts[0]= new Point(bged.getWidth()*0.42f+tipX+bged.getLeft(), bged.getHeight()+bged.getTop());
				pts[1]= new Point(bged.getLeft(), tipY+bged.getTop());
				pts[2]= new Point(bged.getWidth()*0.17f+tipX+bged.getLeft(), bged.getHeight()+bged.getTop());

				b.setLeft(b.getLeft() + tipX);
				sPath.addArc(b, 180, 90);
				b.setLeft(bged.getRight()-cor+tipX);
				sPath.addArc(b, 270, 90);
				b.setTop(bged.getBottom()-cor);
				sPath.addArc(b, 0, 90);
				sPath.addLine(pts[0], pts[1]);
				sPath.addLine(pts[1], pts[2]);
				b.setLeft(bged.getLeft()+tipX);
				sPath.addArc(b, 90, 90);
			}
			else
			{
				// When x is positive, the body stays in place and the pointer from the bottom edge
				// at 42 and 17 percent reaches the tip itself.
				pts[0]= new Point(bged.getWidth()*0.42f+bged.getLeft(), bged.getHeight()+bged.getTop());
				pts[1]= new Point(bged.getLeft()+tipX, tipY+bged.getTop());
				pts[2]= new Point(bged.getWidth()*0.17f+bged.getLeft(), bged.getHeight()+bged.getTop());

				sPath.addArc(b, 180, 90);
				b.setLeft(bged.getRight()-cor);
				sPath.addArc(b, 270, 90);
				b.setTop(bged.getBottom()-cor);
				sPath.addArc(b, 0, 90);
				sPath.addLine(pts[0], pts[1]);
				sPath.addLine(pts[1], pts[2]);
				b.setLeft(bged.getLeft());
				sPath.addArc(b, 90, 90);
			}
		}
		else if ((ogl>diag+90) && (ogl <180))
		{
			// This is the left-edge sector: the body shifts right by tipX and the pointer lines
			// close the outline after the bottom-left arc, running up the left side from 83 to 58
			// percent.
			Bounds b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));
			pts[0]= new Point(bged.getLeft()+tipX, bged.getHeight()*0.83f+bged.getTop());
			pts[1]= new Point(bged.getLeft(), tipY+bged.getTop());
			pts[2]= new Point(bged.getLeft()+tipX, bged.getHeight()*0.58f+bged.getTop());

			b.setLeft(b.getLeft() + tipX);
			sPath.addArc(b, 180, 90);
			b.setLeft(bged.getRight()-cor+tipX);
			sPath.addArc(b, 270, 90);
			b.setTop(bged.getBottom()-cor);
			sPath.addArc(b, 0, 90);
			b.setLeft(bged.getLeft()+tipX);
			sPath.addArc(b, 90, 90);
			sPath.addLine(pts[0], pts[1]);
			sPath.addLine(pts[1], pts[2]);
		}
		else if ((ogl>=180) && (ogl <=rest+180))
		{
			Bounds b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));
			// When y is negative, the body also shifts down by tipY, so the tip lands on the
			// top-left corner of the bounds.
			if (y<0)
			{
				pts[0]= new Point(bged.getLeft()+tipX, bged.getHeight()*0.42f+tipY+bged.getTop());
				pts[1]= new Point(bged.getLeft(), bged.getTop());
				pts[2]= new Point(bged.getLeft()+tipX, bged.getHeight()*0.17f+tipY+bged.getTop());

				b.setLeft(b.getLeft() + tipX);
				b.setTop(b.getTop() + tipY);
				sPath.addArc(b, 180, 90);
				b.setLeft(bged.getRight()-cor+tipX);
				sPath.addArc(b, 270, 90);
				b.setTop(bged.getBottom()-cor+tipY);
				sPath.addArc(b, 0, 90);
				b.setLeft(bged.getLeft()+tipX);
				sPath.addArc(b, 90, 90);
				sPath.addLine(pts[0], pts[1]);
				sPath.addLine(pts[1], pts[2]);
			}
			else
			{
				pts[0]= new Point(bged.getLeft()+tipX, bged.getHeight()*0.42f+bged.getTop());
				pts[1]= new Point(bged.getLeft(), tipY+bged.getTop());
				pts[2]= new Point(bged.getLeft()+tipX, bged.getHeight()*0.17f+bged.getTop());

				b.setLeft(b.getLeft() + tipX);
				sPath.addArc(b, 180, 90);
				b.setLeft(bged.getRight()-cor+tipX);
				sPath.addArc(b, 270, 90);
				b.setTop(bged.getBottom()-cor);
				sPath.addArc(b, 0, 90);
				b.setLeft(bged.getLeft()+tipX);
				sPath.addArc(b, 90, 90);
				sPath.addLine(pts[0], pts[1]);
				sPath.addLine(pts[1], pts[2]);
			}
		}
		else if ((ogl>=rest+180) && (ogl <270))
		{
			Bounds b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));
			// This is the top-edge sector: the pointer lines come right after the top-left arc,
			// rising from 17 to 42 percent of the width, and the body shifts down by tipY.
			if (x<0)
			{
				pts[0]= new Point(bged.getWidth()*0.17f+tipX+bged.getLeft(), bged.getTop()+tipY);
				pts[1]= new Point(bged.getLeft(), bged.getTop());
				pts[2]= new Point(bged.getWidth()*0.42f+tipX+bged.getLeft(), bged.getTop()+tipY);

				b.setLeft(b.getLeft() + tipX);
				b.setTop(b.getTop() + tipY);
				sPath.addArc(b, 180, 90);
				sPath.addLine(pts[0], pts[1]);
				sPath.addLine(pts[1], pts[2]);
				b.setLeft(bged.getRight()-cor+tipX);
				sPath.addArc(b, 270, 90);
				b.setTop(bged.getBottom()-cor+tipY);
				sPath.addArc(b, 0, 90);
				b.setLeft(bged.getLeft()+tipX);
				sPath.addArc(b, 90, 90);
			}
			else
			{
				pts[0]= new Point(bged.getWidth()*0.17f+bged.getLeft(), bged.getTop()+tipY);
				pts[1]= new Point(bged.getLeft()+tipX, bged.getTop());
				pts[2]= new Point(bged.getWidth()*0.42f+bged.getLeft(), bged.getTop()+tipY);

				b.setTop(b.getTop() + tipY);
				sPath.addArc(b, 180, 90);
				sPath.addLine(pts[0], pts[1]);
				sPath.addLine(pts[1], pts[2]);
				b.setLeft(bged.getRight()-cor);
				sPath.addArc(b, 270, 90);
				b.setTop(bged.getBottom()-cor+tipY);
				sPath.addArc(b, 0, 90);
				b.setLeft(bged.getLeft());
				sPath.addArc(b, 90, 90);
			}
		}
		else if ((ogl>=270) && (ogl <=diag+270))
		{
			Bounds b;
			if (tipX > bged.getWidth())
			{
				b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));
				pts[0]= new Point(bged.getWidth()*0.58f+bged.getLeft(), bged.getTop()+tipY);
				pts[1]= new Point(bged.getLeft()+tipX, bged.getTop());
				pts[2]= new Point(bged.getWidth()*0.83f+bged.getLeft(), bged.getTop()+tipY);

				b.setTop(b.getTop() + tipY);
				sPath.addArc(b, 180, 90);
				sPath.addLine(pts[0], pts[1]);
			}
			else
			{
				b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));
				pts[0]= new Point(bged.getWidth()*0.58f+bged.getLeft(), bged.getTop()+tipY);
				pts[1]= new Point(bged.getLeft()+tipX, bged.getTop());
				pts[2]= new Point(bged.getWidth()*0.83f+bged.getLeft(), bged.getTop()+tipY);

				b.setTop(b.getTop() + tipY);
				sPath.addArc(b, 180, 90);
				sPath.addLine(pts[0], pts[1]);
			}
			// This is the common tail for the upper top sector. The body moves down by tipY and
			// the tip stays on the top bound at tipX.
			sPath.addLine(pts[1], pts[2]);
			b.setLeft(bged.getRight()-cor);
			sPath.addArc(b, 270, 90);
			b.setTop(bged.getBottom()-cor+tipY);
			sPath.addArc(b, 0, 90);
			b.setLeft(bged.getLeft());
			sPath.addArc(b, 90, 90);
		}
		else if ((ogl>=diag+270) && (ogl <=360))
		{
			Bounds b=new Bounds ( bged.getOrigin(), new SizeF(cor,cor));
			bged.getWidth();
			// A negative y moves the body down by tipY. The pointer leaves the right edge at 17 to
			// 42 percent of the height, between the top-right and bottom-right arcs.
			if (y<0)
			{
				pts[0]= new Point(bged.getWidth()+bged.getLeft(), bged.getHeight()*0.17f+tipY+bged.getTop());
				pts[1]= new Point(bged.getLeft()+tipX, bged.getTop());
				pts[2]= new Point(bged.getWidth()+bged.getLeft(), bged.getHeight()*0.42f+tipY+bged.getTop());

				b.setTop(b.getTop() + tipY);
				sPath.addArc(b, 180, 90);
				b.setLeft(bged.getRight()-cor);
				sPath.addArc(b, 270, 90);
				sPath.addLine(pts[0], pts[1]);
				sPath.addLine(pts[1], pts[2]);
				b.setTop(bged.getBottom()-cor+tipY);
				sPath.addArc(b, 0, 90);
				b.setLeft(bged.getLeft());
				sPath.addArc(b, 90, 90);
			}
			else
			{
				pts[0]= new Point(bged.getWidth()+bged.getLeft(), bged.getHeight()*0.17f+bged.getTop());
				pts[1]= new Point(bged.getLeft()+tipX, bged.getTop()+tipY);
				pts[2]= new Point(bged.getWidth()+bged.getLeft(), bged.getHeight()*0.42f+bged.getTop());

				sPath.addArc(b, 180, 90);
				b.setLeft(bged.getRight()-cor);
				sPath.addArc(b, 270, 90);
				sPath.addLine(pts[0], pts[1]);
				sPath.addLine(pts[1], pts[2]);
				b.setTop(bged.getBottom()-cor);
				sPath.addArc(b, 0, 90);
				b.setLeft(bged.getLeft());
				sPath.addArc(b, 90, 90);
			}
		}

		// Closing joins the last segment back to the first arc. If the angle falls in none of the
		// sectors, the path holds nothing but this close.
		sPath.close();

		return sPath;
	}




	/**
	 * Sets the area for the text by running the same tip and angle steps as createPath2 on the
	 * shape's own size, then narrows it by padding and hands it to LabelUtil.drawLabel.
	 */
	@Override
	void drawContent( ) throws Exception
	{
		// The canvas is reset before anything is measured or drawn.
		canvas.reset( );

		// This reading must match createPath2 exactly, or the text area will not follow the body
		// that the outline shifted.
		ArrayList<AdjustValue> att = shape.itemList.items;
		float y = 26041;
		float x= 1111;
		// offset of the callout tip from the top left corner
		float tipX;
		float tipY;

		if (att.size() > 0)
		{
			for (AdjustValue at : att)
			{
				if (at.getHeight()==327) x = UnitConverter.convert(at.getWidth());
				if (at.getHeight()==328) y = UnitConverter.convert(at.getWidth());
			}

			tipX = Math.abs (shape.getWidth() * (x / 21600f));
			tipY = Math.abs (shape.getHeight() * (y / 21600f));
		} else {
			tipX = shape.getWidth() * Math.abs(0.051435184f);
			tipY = shape.getHeight() * Math.abs(1.2056018f);
		}

		// angle of the diagonal in degrees
		float diag = (float) (Math.atan(shape.getWidth() / shape.getHeight()) * 180.0 / Math.PI);

		// direction of the tip in degrees
		float ogl;
		// There is no early return for a tip inside the body here. In that case the angle is
		// atan(tipY / tipX), which lies between 0 and 90, so the unshifted rect is chosen,
		// matching the plain rounded rectangle.
		if ((x>0) && (y>0))
		{
			if ((tipX < shape.getWidth()/2) && (tipY > shape.getHeight()))
				ogl = (float) (Math.atan((shape.getWidth()/2 - tipX) / (tipY - shape.getHeight()/2)) * 180.0 / Math.PI) + 90;
			else if ((tipX > shape.getWidth()) && (tipY < shape.getHeight()/2))
				ogl = 360 - (float) (Math.atan((shape.getHeight()/2 + tipY) / (tipX - shape.getWidth()/2)) * 180.0 / Math.PI);
			else
				ogl = (float) (Math.atan(tipY / tipX) * 180.0 / Math.PI);
		}
		else if ((x<0) && (y>0))
		{
			if (tipY > shape.getHeight()/2)
				ogl = (float) (Math.atan((shape.getWidth()/2 + tipX) / (tipY - shape.getHeight()/2)) * 180.0 / Math.PI) + 90;
			else
				ogl = (float) (Math.atan((shape.getHeight()/2 - tipY) / (shape.getWidth()/2 + tipX)) * 180.0 / Math.PI) + 180;
		}
		else if ((x<0) && (y<0))
			ogl = (float) (Math.atan((shape.getHeight()/2 + tipY) / (shape.getWidth()/2 + tipX)) * 180.0 / Math.PI) + 180;
		else if (tipX > shape.getWidth()/2)
			ogl = 360 - (float) (Math.atan((shape.getHeight()/2 + tipY) / (tipX - shape.getWidth()/2)) * 180.0 / Math.PI);
		else
			ogl = (float) (Math.atan((shape.getHeight()/2 + tipY) / (shape.getWidth()/2 - tipX)) * 180.0 / Math.PI) + 180;

		// text area, moved away from the side the tip points to
		Bounds rect = new Bounds();
		// Each sector moves the rect by the same tipX and tipY that createPath2 applies to the
		// corner boxes. Where the outline's body stays put, the shape's own rect is used.
		float rest = 90 - diag;

		if ((ogl>=0) && (ogl <=rest))
			rect=Bounds.fromRect(shape.getRect());
		else if ((ogl>=rest) && (ogl <90))
			rect=Bounds.fromRect(shape.getRect());
		else if ((ogl>=90) && (ogl <=diag+90))
		{
			// Only a tip to the left shifts the body right in this sector, so the text follows it
			// by tipX.
			if (x<0)
				rect=new Bounds (shape.getX()+tipX, shape.getY(), shape.getRect().getWidth(), shape.getRect().getHeight());
			else
				rect=Bounds.fromRect(shape.getRect());
		}
		else if ((ogl>=90+diag) && (ogl <180))
			rect=new Bounds (shape.getX()+tipX, shape.getY(), shape.getRect().getWidth(), shape.getRect().getHeight());
		else if ((ogl>=180) && (ogl <=rest+180))
		{
			// A negative y also moves the body down, so the text moves by both offsets.
			if (y<0)
				rect=new Bounds (shape.getX()+tipX, shape.getY()+tipY, shape.getRect().getWidth(), shape.getRect().getHeight());
			else
				rect=new Bounds (shape.getX()+tipX, shape.getY(), shape.getRect().getWidth(), shape.getRect().getHeight());
		}
		else if ((ogl>=rest+180) && (ogl <270))
		{
			if (x<0)
				rect=new Bounds (shape.getX()+tipX, shape.getY()+tipY, shape.getRect().getWidth(), shape.getRect().getHeight());
			else
				rect=new Bounds (shape.getX(), shape.getY()+tipY, shape.getRect().getWidth(), shape.getRect().getHeight());
		}
		else if ((ogl>=270) && (ogl <=diag+270))
			rect=new Bounds (shape.getX(), shape.getY()+tipY, shape.getRect().getWidth(), shape.getRect().getHeight());
		else if ((ogl>=diag+270) && (ogl <=360))
		{
			if (y<0)
				rect=new Bounds (shape.getX(), shape.getY()+tipY, shape.getRect().getWidth(), shape.getRect().getHeight());
			else
				rect=Bounds.fromRect(shape.getRect());
		}

		// A drawn line moves the text up and left by half its width: a width of 4 shifts it 2 each
		// way.
		if (!shape.getTimer().isAutoColor())
			rect.translate(-(shape.getTimer().getLineWidth()/2), -(shape.getTimer().getLineWidth()/2) );

		// The inset depends only on the font size and is used below to pull in one side of the
		// rect.
		float padd = LabelUtil.measureInset(shape.getFont().getSize());

		// alignments 7 and 9 move the left edge, 0 and 8 shrink the width
		if ((shape.getHorizontalAlignment() != 7) && (shape.getHorizontalAlignment() != 9))
		{
			// The inset applies only when the text box's left value is 0 for alignments 0 and 8, or
			// its right value is 0 for 7 and 9.
			if (((shape.getHorizontalAlignment() == 0) || (shape.getHorizontalAlignment() == 8)) && ((int)(shape.getTextBox().getLeft()) == 0))
				rect.setWidth(rect.getWidth( ) - padd);
		}
		else if ((int)(shape.getTextBox().getRight()) == 0)
			rect.setLeft(rect.getLeft() + padd);

		// Text that is only a line break is skipped after the layout work, so nothing is drawn.
		if (shape.getText().equals("\n"))
			return;

		// The rect passed here already includes the sector shift, the line-width offset and the
		// inset.
		LabelUtil.drawLabel( canvas, shape, rect, shape.getText(), shape.getHorizontalAlign(), shape.getPaint(), shape.getVerticalAlign(), shape.getAlignment(), shape.getLineSpacing() );
	}

}
