/*
 * Draws an element as a box with a folded band whose depth comes from the element's first adjust
 * value, or from 17% of the box height when there is none. drawElement builds the box from the
 * inherited initialLeft/initialTop and the element's size, resolves a fill clipped to that box and
 * a pen, and then works in three steps. It paints a lightened band of the fill with an outline of
 * half-ellipse arcs and fold lines, draws the frame parts with the pen, and finally draws the
 * label text and resets the canvas clip. Variants 2 and 3 put the band at the bottom, and variants
 * 1 and 4 put it at the top.
 */
package app.sheet;

import geom2.Bounds;
import geom2.ArgbBitmap;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import geom2.SizeF;
import geom2.DrawingPen;
import docx.render.CanvasShape;
import app.sheet.MathUtil;
import geom2.Gradient;
import geom2.GradientFill;
import geom2.Path;

class ShadowBorderPainter extends DrawnShape
{


	ShadowBorderPainter(RenderContext init0, float x, float y, ShapeModel el)
		throws Exception {

		super(init0,x,y,el);

	}

	/**
	 * Moves each RGB channel 40% of the way toward 255, rounding half up, and keeps alpha
	 * unchanged. For example, a red of 100 becomes 100 + 155*0.4 + 0.5 = 162.5, which truncates to
	 * 162, while 255 stays 255.
	 */
	private ArgbColor lightenColor(ArgbColor c) {
		int r = c.getRed() & 0xFF;
		int g = c.getGreen() & 0xFF;
		int b = c.getBlue() & 0xFF;
		int a = c.getAlpha() & 0xFF;
		r = (int)(r + (double)(255 - r)*0.4+0.5);
		g = (int)(g + (double)(255 - g)*0.4+0.5);
		b = (int)(b + (double)(255 - b)*0.4+0.5);
		return ArgbColor.fromArgbParts(a, r, g, b);
	}


	/**
	 * Builds a lightened copy of the fill according to its runtime type and draws it into bbox. If
	 * the type matches none of the branches, the original fill is drawn and nothing is disposed;
	 * otherwise the copy is disposed after drawing, and a bitmap made for an image fill is
	 * released.
	 */
	private void paintShaded(Shape shd, Path clip, Rect bbox) {

		//------ construct a lighter fill
		Shape  newShd = null;
		ArgbBitmap im  = null;

		if (shd instanceof ColorFill) {
			//------ plain color: lighten the copy
			ColorFill lCol = (ColorFill)shd;
			ColorFill lsf = lCol.copy();
			lsf.setColor( lightenColor(lCol.getColor()) );
			newShd = lsf;

		}

		else if (shd instanceof GradientFill) {

			GradientFill fcp = (GradientFill)shd;
			GradientFill lsf = fcp.duplicate();
			newShd = lsf;
			// The new gradient is sized to the original colour count and reuses the original
			// positions, so only the colours change; the stop colours are lightened separately
			// into their own array.
			Gradient     lpr = new Gradient(fcp.getGradient().getColors().length);
			ArgbColor[]       lbc = new ArgbColor[fcp.getStopColors().length];

			lpr.setPositions(fcp.getGradient().getPositions());
			fcp.getGradient().getColors();
			for (int n = 0; n < fcp.getGradient().getColors().length; n++)
				lpr.getColors()[n] = lightenColor( fcp.getGradient().getColors()[n] );
			for (int n = 0; n < fcp.getStopColors().length; n++)
				lbc[n] = lightenColor( fcp.getStopColors()[n] );

			lsf.setGradient(lpr);
			lsf.setStopColors(lbc);
		}

		else if (shd instanceof CanvasShape) {
			//------ image fill: lighten every pixel of a copy
			Rect rr =  Bounds.boundsOf(clip);
			// The bitmap is sized to the clip bounds rounded to the nearest integer, so a width of
			// 99.6 gives 100 columns, and the loops visit exactly that many pixels.
			im = new ArgbBitmap(((CanvasShape)shd).getImage(),
				(int)(rr.getWidth() + 0.5),
				(int)(rr.getHeight() + 0.5)
			);
			for (int x = 0; x < (int)(rr.getWidth() + 0.5); x++) {
				for (int y = 0; y < (int)(rr.getHeight() + 0.5); y++)
					im.setPixel(x,y,lightenColor( im.getPixel(x,y) ) );
			}

			newShd = new CanvasShape(im, rr);

		}
		//------ pattern fill: lighten both colors
		else if (shd instanceof ColorFrame){
		// The copy only supplies the mode and both colours for a new ColorFrame, so it is disposed
		// straight away.
		ColorFrame oldShape = (ColorFrame)shd.copy();
		newShd = new ColorFrame(oldShape.getMode(),lightenColor(oldShape.startColor()),lightenColor(oldShape.endColor()));
		oldShape.dispose();
	}


		canvas.drawRectOutline(newShd != null ? newShd : shd, bbox);
		if (newShd != null) newShd.dispose();
		if (im != null) im.release();

	}


/*-------------------------------------------------------------------------*
 *  draw element on canvas
 *-------------------------------------------------------------------------*/

	@Override
	void drawElement()
		throws Exception {

		//------ compute element box / clip frame
		Rect eBox = new Rect(
			initialLeft,
			initialTop,
			element.getRect().getWidth(),
			element.getRect().getHeight()
		);

		canvas.getCanvasInfo();
		canvas.setFlag(4, true);
		// The clip covers the whole element box, so the resolved fill spans the full box even
		// though only the band is painted with it.
		Path                clip  = new Path();
		clip.addRect(eBox);
		//------ the fill of the element clipped to the frame
		Shape             shd   = ShapeTextRenderer2.resolveFillForPath(
			element.getCellFormat(),
			clip
		);

		//------ pen for the frame lines
		DrawingPen fcol = ShapeTextRenderer2.createStrokeStyle(element.getSizing());

		// With adjust values present, delta is min(width, height) * value / 100000. For a 200x100
		// box with a value of 25000, delta is 100 * 25000 / 100000 = 25; without adjust values the
		// same box gives 100 * 0.17 = 17.
		float delta;
		if(element.getAdjustValues() == null ||
			element.getAdjustValues().items.size() <= 0)
				delta = eBox.getHeight() * 0.17f;
			else
				delta = Math.min(eBox.getWidth(), eBox.getHeight()) *
					NumberConverter.toFloat(element.getAdjustValues().items.get(0)) / 100000;

		FloatPoint line[] = new FloatPoint[4];

		//------ paint the fill of the element in shadow
		if (!element.getCellFormat().isDefault()) {
			// A zero delta means there is no band, so the fill covers the whole box. A variant
			// outside 1 to 4 paints no fill at all.
			if (delta == 0) {
				//------ no fold: paint the whole box
				canvas.drawImage(shd,eBox);
			} else {
				switch (element.getVariant()) {
				case 2 :
				// Here the band is the bottom delta of the box. With top 0, height 100 and delta
				// 20, the band spans y 80 to 100, the fold line sits at y 90, and the end line
				// sits at y 10.
				case 3 :  {
					//------ fill the bottom part
					Rect eb = new Rect(
						initialLeft,
						initialTop + eBox.getHeight() - delta,
						eBox.getWidth(),
						delta
					);
					//------ the arc box
					Rect ex  = new Rect(
						initialLeft,
						initialTop + eBox.getHeight() - delta,
						eBox.getWidth(),
						delta
					);
					//------ the fold line inset from bottom
					float ofs = eBox.getHeight() - delta / 2;
					line[0] = new FloatPoint(initialLeft, ofs + initialTop);
					line[1] = new FloatPoint(eBox.getWidth() + initialLeft, ofs
						+ initialTop);
					//------ the end line inset from top
					line[2] = new FloatPoint(eBox.getWidth() + initialLeft,
						delta / 2 + initialTop);
					line[3] = new FloatPoint(initialLeft,
						delta / 2 + initialTop);

					paintShaded(shd, clip, eb);
					//------ draw the stroked line
					Path strk = new Path();
					strk.addArc(ex,(float)0.0,(float)-180.0);
					strk.addLine(line[0], line[3]);
					// After the first arc is drawn in the bottom band, the same box is moved to
					// the top so that the second arc closes the outline near the end line.
					ex.setY(initialTop);
					strk.addArc(ex,(float)180.0,(float)180.0);
					strk.addLine(line[2], line[1]);
					strk.close();
					canvas.drawFrame(shd, strk);
					break;
				}
				case 1 :
				// Here ofs = height - 2*delta + delta + delta/2, which reduces to height -
				// delta/2. With height 100 and delta 20 this is 100 - 40 + 20 + 10 = 90, so the
				// band and fold line sit at the top and the end line sits at y 90.
				case 4 : {
					//------ fill the top part
					Rect eb = new Rect(
						eBox.getLocation(),
						new SizeF(eBox.getWidth(), delta)
					);
					//------ the arc box
					Rect ex  = new Rect(
						eBox.getLocation(),
						new SizeF(eBox.getWidth(), delta)
					);
					//------ the fold line
					float ofs = eBox.getHeight() - 2 * delta +
						delta + delta / 2;
					//------ the fold line inset from top
					line[0] = new FloatPoint(initialLeft, delta / 2
						+ initialTop);
					line[1] = new FloatPoint(eBox.getWidth() + initialLeft, delta / 2
						+
						initialTop);
					//------ the end line inset from bottom
					line[2] = new FloatPoint(eBox.getWidth() + initialLeft, ofs + initialTop);
					line[3] = new FloatPoint(initialLeft, ofs + initialTop);

					paintShaded(shd, clip, eb );
					//------ draw the stroked line
					Path strk = new Path();
					strk.addArc(ex,(float)0.0,(float)180.0);
					strk.addLine(line[0], line[3]);
					// The computed y equals initialTop + height - delta, which moves the arc box
					// to the bottom delta of the element.
					ex.setY(eBox.getHeight() - 2 * delta + initialTop + delta);
					strk.addArc(ex,(float)180.0,(float)-180.0);
					strk.addLine(line[2], line[1]);
					strk.close();
					canvas.drawFrame(shd, strk);
					break;
				}
				}
			}
		}
		//------ paint the frame of the element
		Rect        fBox  = new Rect();
		// The frame is drawn only when sizing is not hidden; when delta is zero the whole box is
		// filled as an int rect, with each value truncated.
		if (!element.getSizing().isHidden()) {
			if (delta == 0) {
				//------ no fold: frame the whole box
				canvas.fillIntRect(
					fcol,
					(int)initialLeft,
					(int)initialTop,
					(int)eBox.getWidth(),
					(int)eBox.getHeight()
				);
			}
			else {
				// Variants 2 and 3 draw their label themselves and return early, skipping the
				// common label call at the end. With top 0, height 100 and delta 20, the label
				// frame lay starts at y 10 and is 80 high.
				switch (element.getVariant()) {
				case 2 :
				case 3 :  {
					//------ the bottom part
					Bounds eb = new Bounds(
						eBox.getX(),
						eBox.getY() +
										   eBox.getHeight() -
						                   delta,
						eBox.getWidth(),
						delta
					);
					//------ the arc box
					Bounds ex = new Bounds(
						eBox.getX(),
						eBox.getY() +
										   eBox.getHeight() -
						                   delta,
						eBox.getWidth(),
						delta
					);
					//------ the fold line inset from bottom
					line[0] = new FloatPoint(initialLeft,
						eBox.getHeight() - delta /
						                   2 +
						                   initialTop);
					line[1] = new FloatPoint(eBox.getWidth() + initialLeft, eBox.getHeight() -
										   delta / 2 + initialTop);
					//------ the end line inset from top
					line[2] = new FloatPoint(eBox.getWidth() + initialLeft,
						delta / 2 + initialTop);
					line[3] = new FloatPoint(initialLeft,
						delta / 2 + initialTop);

					//------ draw the parts
					canvas.fillRect(fcol, eb);
					canvas.drawShapeAt(fcol, ex, 0, -180);
					canvas.drawSegment(fcol, line[0], line[3]);

					ex.setY(initialTop);
					canvas.drawShapeAt(fcol, ex,
						180, 180);
					canvas.drawSegment(fcol, line[2], line[1]);
					//------ text frame between the fold lines
					Rect lay = new Rect(
						line[0].getXCoord(),
						line[2].getYCoord(),
						eBox.getWidth(),
						eBox.getHeight() -
							(float)1.0 * delta
					);
					super.drawLabelText(lay);
					canvas.setClip(null);
					return;

				}
				// For these variants fBox starts delta below the top, because it sits delta/2
				// below the fold line at delta/2. With delta 20 that gives y 20 and a height of
				// 80, and the break falls through to the common label call.
				case 1 :
				case 4 : {
					Bounds eb = new Bounds(
						eBox.getLocation(),
						new SizeF(eBox.getWidth(), delta)
					);
					Bounds ex = new Bounds(
						 eBox.getLocation(),
						 new SizeF(eBox.getWidth(), delta)
					);
					//------ the fold line inset from top
					line[0] = new FloatPoint(initialLeft, delta / 2
						+ initialTop);
					line[1] = new FloatPoint(eBox.getWidth() + initialLeft, delta / 2
					+
						initialTop);
					//------ the end line inset from bottom
					line[2] = new FloatPoint(eBox.getWidth() + initialLeft,
						eBox.getHeight() - delta * 2 + delta + delta / 2 + initialTop
					);
					line[3] = new FloatPoint(initialLeft,
						eBox.getHeight() - delta * 2 + delta + delta / 2 + initialTop);

					//-----  draw the parts
					canvas.fillRect (fcol, eb);
					canvas.drawShapeAt(fcol, ex, 0, 180);
					canvas.drawSegment(fcol, line[0], line[3]);
					ex.setY(eBox.getHeight() - 2 *
										delta + initialTop + delta);
					canvas.drawShapeAt(fcol, ex,
						180, -180);
					canvas.drawSegment(fcol, line[2], line[1]);
					//------ text frame below the top fold
					fBox = new Rect(
						line[0].getXCoord(),
						line[0].getYCoord() + delta / 2,
						eBox.getWidth(),
						eBox.getHeight() - (float)1.0 * delta
					);
					break;
				}
				// Any other variant draws its label into fBox exactly as it was made by the
				// no-argument Rect constructor.
				default : {
					super.drawLabelText(fBox);
					canvas.setClip(null);
					return;
				}
				}
			}
		}

		//----- draw the string(s) for the element
		super.drawLabelText(fBox);
		canvas.setClip(null);
	}

}
