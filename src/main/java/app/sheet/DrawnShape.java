/*
 * Renders one shape model onto a RenderContext. The constructor picks a transform from the model's
 * shape type, nesting, chart membership, flips and angle, and installs it with setStroke before
 * anything is drawn. drawShape and drawElement then paint the shadow and fill when the cell format
 * is not default, the background when sizing is not none, and finally the label through
 * drawLabelText. drawLabelText reads the transformed and flipped flags the builders set. For types
 * 53 and 54 the constructor may add 180 to the model's angle, and dispose subtracts it again, so
 * the model carries the extra half turn until this renderer is disposed.
 */
package app.sheet;

import app.sheet.Plot;
import app.sheet.Registry;
import app.sheet.StringCodec;
import geom2.DrawingPen;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import geom2.AffineMatrix;
import geom2.Path;
import app.sheet.ShapePath;

class DrawnShape implements Plot
{
	/**
	 * transformed and flipped record which builders ran; drawLabelText reads them to undo the
	 * rotation for upright text.
	 */
	protected boolean disposed = false, transformed = false, flipped = false, painting = false;
	/** The half turn the constructor added to the element's angle (types 53 and 54), until dispose. */
	protected float angle = 0;
	/**
	 * Top-left of the drawing area; buildCenterRotation and the about-centre branch take their
	 * pivot from these plus the size of the model's rect.
	 */
	protected float left, top;
	protected float initialLeft, initialTop;
	/**
	 * The model being drawn; its angle, gradient direction, horizontal flip and stroke widths are
	 * changed for a time during construction or drawing and then put back.
	 */
	protected ShapeModel element;
	protected RenderContext canvas;

	DrawnShape(RenderContext canvas, float left, float top, ShapeModel ele) throws Exception
	{
		this.canvas = canvas;
		element = ele;
		this.left = left;
		this.top = top;
		this.initialLeft = left;
		this.initialTop = top;
		// Starts as the identity, so a branch that assigns nothing installs an unrotated,
		// unflipped matrix.
		AffineMatrix m = new AffineMatrix();
		boolean aboutCenter = false;
		switch (element.getShape())
		{
		case 0:
		case 19:
			// Types 0 and 19 get a transform only when flipped or rotated; otherwise the identity
			// stays.
			if (element.isFlipHorizontal() || element.isFlipVertical() || element.getAngle() != 0)
				m = this.buildRotationTransform(element);
			break;
		case 1:
			// For nested type 1 the horizontal flip is forced from the parent container's flip
			// state just for the build, then put back at the end. For example, an unflipped parent
			// and a vertically flipped child build with horizontal flip set.
			if (ele.nested)
			{
				boolean ye = ele.isFlipHorizontal();

				if (ele.context.parent instanceof ContainerRecord)
					if ((!((ContainerRecord) ele.context.parent).isFlipped() && ele.isFlipVertical())
							|| (((ContainerRecord) ele.context.parent).isFlipped() && (!ele.isFlipVertical() && !ele.isUpright())))
						ele.setFlipHorizontal(true);
						else if(6==ele.getKind())
							ele.setFlipHorizontal(false);
				m = buildRotationTransform(ele);
				// Restores the model's own horizontal flip so only the matrix reflects the
				// override.
				ele.setFlipHorizontal(ye);
				break;
			}

			// Needs a positive angle, and an angle of exactly 180 combined with a vertical flip
			// leaves the identity. For example, angle 90 rotates, while 180 with a vertical flip
			// does not.
			if (ele.getAngle() > 0)
				if (ele.getAngle() != 180 || !ele.isFlipVertical())
					if (ele.nested || (ele.inChart))
						m = this.buildCenterRotation(ele.getAngle());
					else
						m = buildTransformForBox(ele);
			break;
		case 2:
		case 13:
		case 20:
		case 66:
		case 67:
		case 68:
		case 87:
		case 2061:
			// These types only mark the rotation to be added after the switch, pivoting on the
			// shape's centre.
			aboutCenter = true;
			break;
		case 3:
			// Nested shapes use the full rotation-and-flip build, chart shapes rotate about the
			// centre, and all others use the flip build.
			if (element.nested)
				m = buildRotationTransform(element);
			else if (element.inChart)
				aboutCenter = true;
			else
				m = buildFlipTransform(element);
			break;
		case 32:
			if (element.nested)
			{
				if (element.isFlipHorizontal() || element.isFlipVertical() || element.getAngle() != 0)
					m = buildRotationTransform(element);
			}
			else
				aboutCenter = true;
			break;
		case 33:
		case 36:
		case 37:
		case 39:
		case 40:
		case 41:
		case 47:
		case 184:
			if (element.nested)
				m = buildRotationTransform(element);
			else
				m = buildFlipTransform(element);
			break;
		case 34:
		case 35:
		case 38:
			if (element.nested)
				m = buildRotationTransform(element);
			else
				m = buildBoundsTransform(element);
			break;
		// A vertically flipped type 53 rotates only for a positive angle. Otherwise the half turn
		// is added; for example, angle 30 becomes 210 and the matrix rotates 210 degrees about the
		// centre.
		case 53:
			if (element.isFlipVertical())
			{
				if (element.getAngle() > 0)
					m = this.buildCenterRotation(element.getAngle());
			}
			else
			{
				// Adds 180 to the angle stored on the element itself, so the text and fill drawn
				// under this renderer turn with the matrix; dispose takes the half turn back off.
				element.setAngle(element.getAngle() + 180);
				this.angle = 180;
				m = this.buildCenterRotation(element.getAngle());
			}
			break;
		case 54:
			// Type 54 mirrors type 53 with the flip test inverted: the half turn is added only
			// when it is flipped vertically.
			if (!element.isFlipVertical())
			{
				if (element.getAngle() > 0)
					m = this.buildCenterRotation(element.getAngle());
			}
			else
			{
				element.setAngle(element.getAngle() + 180);
				this.angle = 180;
				m = this.buildCenterRotation(element.getAngle());
			}
			break;
		case 104:
		case 105:
			// Types 104 and 105 always take the flip build, whatever their nesting.
			m = buildFlipTransform(element);
			break;
		default:
			// Unlisted types rotate only for a positive angle: about the centre when nested or in
			// a chart, otherwise around the model's box.
			if (element.getAngle() > 0)
			{
				if ((element.nested || (element.inChart)))
					m = this.buildCenterRotation(element.getAngle());
				else
					m = buildTransformForBox(element);
			}
			break;
		}

		// Example: left 10, top 20 and a 100×40 rect give the pivot (60, 40) before
		// ArrayUtil.toDevice.
		if (aboutCenter && element.getAngle() != 0)
		{
			// rotate about the centre of the shape rectangle, or of its bounds when the rectangle is empty
			Rect rect = new Rect(left, top, element.getRect().getWidth(), element.getRect().getHeight());
			if (element.getRect().getHeight() == 0 || element.getRect().getWidth() == 0)
				rect = new Rect(element.getBounds().getX(), element.getBounds().getY(), element.getBounds().getWidth(),
						element.getBounds().getHeight());
			FloatPoint point = new FloatPoint(rect.getX() + rect.getWidth() / 2,
					rect.getY() + rect.getHeight() / 2);
			// Translate, rotate, then translate back, so the pivot point stays fixed while
			// everything else turns around it.
			m.translate(ArrayUtil.toDevice(point.getXCoord()), ArrayUtil.toDevice(point.getYCoord()));
			m.rotate(element.getAngle());
			m.translate(-ArrayUtil.toDevice(point.getXCoord()), -ArrayUtil.toDevice(point.getYCoord()));
			this.transformed = true;
		}

		// Every later draw through canvas happens under this matrix.
		this.canvas.setStroke(m);
	}



	/**
	 * Pivots on left/top plus half the rect size, not on the model's x/y. Sets transformed so
	 * upright text can undo the turn.
	 */
	private AffineMatrix buildCenterRotation(int angle)
	{ 
		AffineMatrix mat = new AffineMatrix();
 
		Rect rect = new Rect(left,top,element.getRect().getWidth(),element.getRect().getHeight());
		 
		FloatPoint point = new FloatPoint(rect.getX() + rect.getWidth()/2,
				rect.getY()+rect.getHeight()/2);
		mat.translate(ArrayUtil.toDevice(point.getXCoord()), ArrayUtil.toDevice(point.getYCoord()));
		mat.rotate(angle);
		mat.translate(-ArrayUtil.toDevice(point.getXCoord()), -ArrayUtil.toDevice(point.getYCoord()));
	 
		this.transformed = true;
		return mat;
	}

	/**
	 * Divides each non-fixed stroke width, on the shape line and on every text run's line, by
	 * maxScale. Calling it again with 1/maxScale multiplies the widths back. Each text element is
	 * cast to ShapeTextRun.
	 */
	private void scaleStrokes(float maxScale)
	{
		scaleStroke(element.line, maxScale);
		if (element.getTextElements() != null)
			for (Object obj : element.getTextElements())
			{
				LineStyle ls = ((ShapeTextRun) obj).line;
				if (ls != null)
					scaleStroke(ls, maxScale);
			}
	}


	/**
	 * Direction 3 is never quarter turned. Direction 0 starts at -90 and direction 1 at 90; any
	 * other direction starts at 0. The result is true when the distance to the text rotation is 90
	 * or 270 modulo 360. For example, direction 0 with rotation 0 gives |-90| = 90, which is true.
	 */
	private boolean isQuarterTurned()
	{
		if (element.getTextDirection() == 3)
			return false;
		int vert = 0;
		if (element.getTextDirection() == 0)
			vert = -90;
		else if (element.getTextDirection() == 1)
			vert = 90;

		int diff = (int) Math.abs(vert - (int) element.getTextRotation()) % 360;
		if (diff == 90 || diff == 270)
			return true;
		return false;
	}





	/**
	 * When quarter turned with box rotation, the centre axes are swapped and a shift of (h/2−w/2,
	 * w/2−h/2) is added. For example, w 100 and h 40 shift by (−30, 30) before toDevice.
	 */
	private AffineMatrix buildTransformForBox(ShapeModel box)
	{
		AffineMatrix m = new AffineMatrix();
		float cx, cy;
		if (box.isQuarterTurned() && box.hasBoxRotation())
		{
			cx = box.getY() + (box.getHeight() / 2);
			cy = box.getX() + (box.getWidth() / 2);
		}
		else
		{
			cx = box.getX() + (box.getWidth() / 2);
			cy = box.getY() + (box.getHeight() / 2);
		}
		
		m.rotateAround(box.getAngle(), new FloatPoint((float) ( ArrayUtil.toDevice(cx)),
				( ArrayUtil.toDevice(cy))));
		if (box.isQuarterTurned() && box.hasBoxRotation())
			m.translate( ArrayUtil
					.toDevice((box.getHeight() / 2) - (box.getWidth() / 2)), ( ArrayUtil
							.toDevice((box.getWidth() / 2) - (box.getHeight() / 2))));
		this.transformed = true;
		return m;
	}

	/**
	 * True only for text that is not fixed, with orientation 2, a directly paintable line, zero
	 * text rotation, a direction other than 0, 1 or 3, and more than one character.
	 */
	private boolean needsLabelPass() throws Exception
	{
		if (element.fixedText)
			return false;
		if (element.context.getTextOrientation() != 2)
			return false;
		if (!ShapeTextRenderer2.shouldPaintDirectly(element.line))
			return false;
		if (element.getTextRotation() != 0)
			return false;
		if (element.getTextDirection() == 3)
			return false;
		if (element.getTextDirection() == 0)
			return false;
		if (element.getTextDirection() == 1)
			return false;
		if (element.text() == null || element.text().length() <= 1)
			return false;
		return true;
	}

	/**
	 * A null line is ignored, and fixed-width strokes keep their width.
	 */
	private static void scaleStroke(LineStyle ls, float maxScale)
	{
		if (ls == null)
			return;
		StrokeStyle s = ls.getStroke();
		if (!s.isFixedWidth())
			s.setWidth(s.getWidth() / maxScale);
	}

	/**
	 * Returns an offset, not a size. It takes the box of the rotated rectangle, halves its growth
	 * over the original, rotates that margin vector and signs it by the flips. For example,
	 * rotation 90 with 100×40 gives a 40×100 box and margins (−30, 30), which rotate to about (30,
	 * 30).
	 */
	SizeF computeRotatedBounds(int rotation, float width, float height, boolean horizFlip, boolean vertFlip)
	{
		SizeF orbox = new SizeF();
		double rad = (rotation / 180d) * Math.PI;
		orbox.setWidth((float) ((Math.abs(Math.cos(rad)) * width) + (Math.abs(Math.sin(rad)) * height)));

		orbox.setHeight((float) ((Math.abs(Math.sin(rad)) * width) + (Math.abs(Math.cos(rad)) * height)));
		float orMX = (orbox.getWidth() - width) / 2;
		float orMY = (orbox.getHeight() - height) / 2;
		double hFactor = horizFlip ? -1 : 1;
		double vFactor = vertFlip ? -1 : 1;
		orbox.setWidth((float) (hFactor * (orMX * Math.cos(rad) + orMY * Math.sin(rad))));
		orbox.setHeight((float) (vFactor * (-orMX * Math.sin(rad) + orMY * Math.cos(rad))));
		return orbox;
	}

	/**
	 * The base class returns an empty ShapePath. Only an override that returns null makes
	 * drawShape stop early.
	 */
	Path createPath(Rect bounds)
	{
		return new ShapePath();
	}

	AffineMatrix buildFlipTransform(ShapeModel es0)
	{
		float cx, cy;

		if (es0.isQuarterTurned())
		{
			cx = es0.getY() + (es0.getHeight() / 2);
			cy = es0.getX() + (es0.getWidth() / 2);
		}
		else
		{
			cx = es0.getX() + (es0.getWidth() / 2);
			cy = es0.getY() + (es0.getHeight() / 2);
		}

		// Scaling a flipped axis by −1 and translating by 2c maps x to 2cx − x, which mirrors
		// about the centre and keeps the centre fixed.
		AffineMatrix m = new AffineMatrix(es0.isFlipHorizontal() ? -1 : 1, 0, 0, es0.isFlipVertical() ? -1 : 1, es0.isFlipHorizontal() ? ArrayUtil.toDevice(2 * cx) : 0, es0.isFlipVertical() ? ArrayUtil
				.toDevice(2 * cy) : 0);
		this.flipped = true;
		// With exactly one axis mirrored, the rotation sense reverses, so the angle is negated to
		// keep the visible turn.
		m.rotateAround((es0.isFlipHorizontal() ^ es0.isFlipVertical()) ? -es0.getAngle() : es0.getAngle(), new FloatPoint(
				ArrayUtil.toDevice(cx), (ArrayUtil.toDevice(cy))));
		this.transformed = true;
		if (es0.isQuarterTurned())
		{
			float mx = 0, my = 0;
			// Chart or nested shapes are shifted only at angle 270 with no flips; all other
			// quarter-turned shapes get the (h/2−w/2, w/2−h/2) shift.
			if ((es0.inChart) || (es0.nested))
			{
				if (es0.getAngle() == 270 && !es0.isFlipVertical() && !es0.isFlipHorizontal())
				{
					mx = (es0.getHeight() / 2) - (es0.getWidth() / 2);
					my = (es0.getX() + es0.getWidth() / 2);
					m.translate(ArrayUtil.toDevice(mx), ArrayUtil.toDevice(my));
				}
			}
			else
			{
				mx = ArrayUtil.toDevice((es0.getHeight() / 2) - (es0.getWidth() / 2));
				my = (es0.getWidth() / 2) - (es0.getHeight() / 2);
				m.translate(mx, ArrayUtil.toDevice(my));
			}

		}

		return m;
	}

	void drawElement() throws Exception
	{
		// Paints the shadow before the fill so the fill covers it, then the background, then the
		// label, and finally clears the clip.
		new Rect(left, top, element.getRect().getWidth(), element.getRect().getHeight());
		canvas.getCanvasInfo();
		canvas.setFlag(4, true);
		if (!element.getCellFormat().isDefault())
		{
			drawShadow(canvas, left, top, element.getRect().getWidth(), element.getRect().getHeight());
			drawShape(canvas, left, top, element.getRect().getWidth(), element.getRect().getHeight());

		}
		if (!element.getSizing().isNone())
		{
			drawBackground(canvas, left, top, element.getRect().getWidth(), element.getRect().getHeight());
		}
		drawLabel();
		canvas.setClip(null);
	}

	void drawShape(RenderContext nandGraphics2, float left, float top, float width, float height) throws Exception
	{
		Rect areaRect = new Rect(left, top, width, height);
		painting = true;
		// painting stays true from here until the method returns or bails out on a null path.
		Path p = createPath(areaRect);
		if (p == null)
		{
			painting = false;
			return;
		}
		nandGraphics2.getCanvasInfo();
		nandGraphics2.setFlag(4, true);
		// Keeps the gradient direction so it can be put back after needsRotationAdjust changes it.
		float fr = element.getCellFormat().getRule().getDirection().getDegrees();

		boolean ye = false;
		// May rewrite the gradient direction on the model. It is put back below.
		ye=needsRotationAdjust(this.element);
		 
		this.element.preparePath(p);
		
		// Without a 3D format the freshly built path is filled; with one, the model's own path is
		// filled through drawFallbackShape.
		if (element.context.getFormat().threeDFormat == null)
		{
			nandGraphics2.fillPath(ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), p), p);
		}
		else
		{
			drawFallbackShape(nandGraphics2, left, top, width, height);
		}

		if (ye)
		{
			element.getCellFormat().getRule().getDirection().setDegrees(fr);
		}

		nandGraphics2.setClip(null);
		painting = false;
	}

	/**
	 * Measures the first character, or "A" when the text is null or empty. When the glyph is wider
	 * than the space between the side margins, the rect is centred on the glyph width; otherwise
	 * it is inset by the margins. Top and bottom margins always apply. The rect r is changed and
	 * returned. Example: width 20, margins 5 and 5, glyph 12: since 12 > 10, x moves by 4 and the
	 * width becomes 12.
	 */
	Rect fitLabelRect(Rect r) throws Exception
	{
		String st = "A";
		if (element.text() != null && !StringCodec.areEqual("", element.text()))
			st = Character.toString(element.text().charAt(0));
		SizeF fSize = canvas.loadFont(st, element.getPlotStyle());
		float fWidth = fSize.getWidth();
		if (fSize.getWidth() > r.getWidth() - element.getMargins().getLeft()
				- element.getMargins().getRight())
		{
			r.setX(r.getX() + (r.getWidth() / 2) - (fSize.getWidth() / 2));
			fWidth = fSize.getWidth();
		}
		else
		{
			r.setX((float) (r.getX() + element.getMargins().getLeft()));
			fWidth = (float) (r.getWidth()
					- (element.getMargins().getLeft() + element.getMargins().getRight()));
		}
		r.setWidth(fWidth);
		r.setY((float) (r.getY() + element.getMargins().getTop()));
		r.setHeight((float) (r.getHeight()
				- (element.getMargins().getTop() + element.getMargins().getBottom())));
		return r;
	}

	/**
	 * Nested boxes keep the unswapped centre even when quarter turned; otherwise a quarter turn
	 * swaps the axes. The flip and angle sign rules match buildFlipTransform.
	 */
	AffineMatrix buildRotationTransform(ShapeModel box)
	{
		float cx, cy;
		if (box.nested)
		{
			cx = box.getX() + (box.getWidth() / 2);
			cy = box.getY() + (box.getHeight() / 2);
		}
		else if (box.isQuarterTurned())
		{
			cx = box.getY() + (box.getHeight() / 2);
			cy = box.getX() + (box.getWidth() / 2);
		}
		else
		{
			cx = box.getX() + (box.getWidth() / 2);
			cy = box.getY() + (box.getHeight() / 2);
		}
		AffineMatrix m = new AffineMatrix(box.isFlipHorizontal() ? -1 : 1, 0, 0, box.isFlipVertical() ? -1 : 1, 
				box.isFlipHorizontal() ? ArrayUtil.toDevice(2 * cx) : 0,
				box.isFlipVertical() ? ArrayUtil.toDevice(2 * cy) : 0);
		this.flipped = true;
		boolean flippedB=box.isFlipHorizontal()^box.isFlipVertical();
		int angle=flippedB?-box.getAngle():box.getAngle();
		m.rotateAround(angle, new FloatPoint(ArrayUtil.toDevice(cx),
				ArrayUtil.toDevice(cy)));
		this.transformed = true;

		return m;
	}

	protected void drawFallbackShape(RenderContext nandGraphics2, float left, float top, float width, float height)
			throws Exception
	{
		element.context.getFormat().getThreeDFormat();
		ShapePath p = element.getPath();
		nandGraphics2.fillPath(ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(), p), p);
	}

	/**
	 * Takes the centre from the bounds; under a quarter turn, half the height is added to x and
	 * half the width to y.
	 */
	AffineMatrix buildBoundsTransform(ShapeModel cContext) throws Exception
	{
		AffineMatrix m;
		float cx, cy;
		if (cContext.isQuarterTurned())
		{
			cx = cContext.getBounds().getX() + (cContext.getBounds().getHeight() / 2);
			cy = cContext.getBounds().getY() + (cContext.getBounds().getWidth() / 2);
		}
		else
		{
			cx = cContext.getBounds().getX() + (cContext.getBounds().getWidth() / 2);
			cy = cContext.getBounds().getY() + (cContext.getBounds().getHeight() / 2);
		}

		m = new AffineMatrix(cContext.isFlipHorizontal() ? -1 : 1, 0, 0, cContext.isFlipVertical() ? -1 : 1, cContext.isFlipHorizontal() ? ArrayUtil.toDevice(2 * cx) : 0,
				cContext.isFlipVertical() ? ArrayUtil.toDevice(2 * cy) : 0);
		this.flipped = true;
		int angle=(cContext.isFlipHorizontal() ^ cContext.isFlipVertical()) ? -cContext.getAngle() : cContext.getAngle();
		m.rotateAround(angle, new FloatPoint(ArrayUtil.toDevice(cx),
				ArrayUtil.toDevice(cy)));
		this.transformed = true;

		SizeF s0 = new SizeF();
		if (cContext.isQuarterTurned())
		{
			s0 = computeRotatedBounds(cContext.getAngle(), cContext.getBounds().getHeight(), cContext.getBounds().getWidth(),
					cContext.isFlipHorizontal(), cContext.isFlipVertical());

		}
		else
		{
			s0 = computeRotatedBounds(cContext.getAngle(), cContext.getBounds().getWidth(), cContext.getBounds().getHeight(),
					cContext.isFlipHorizontal(), cContext.isFlipVertical());
		}

		// The offset from computeRotatedBounds is passed to translate as it is, without toDevice.
		m.translate(s0.getWidth(), s0.getHeight());
		return m;
	}

	void drawLabelText(Rect r) throws Exception
	{
		// Text that is only a line break produces nothing to draw. Missing text goes on like empty
		// text.
		if ("\n".equals(element.text()))
			return;

		Rect clipped = drawWithClip(r);

		// A clipped area with no width or height draws nothing.
		if (clipped.getHeight() <= 0 || clipped.getWidth() <= 0)
			return;
		
		if (element.isFitText())
		{
			canvas.getCanvasInfo();

			canvas.setLayerVisible(4, false);
			PlotStyle pStyle = element.getPlotStyle();
			
			SizeF mainSize = canvas.measureText(element.text(), pStyle, Integer.MAX_VALUE,new PaintState(PaintState.getDefault()));

			// Descent in font units scaled to the point size. For example, size 12, descent 200
			// and 1000 units per em give an offset of 2.4.
			float off = (float) pStyle.getSize()
					* pStyle.getFont().getDescent(pStyle.getStyle())
					/ pStyle.getFont().getUnitsPerEm(pStyle.getStyle());
			mainSize.setHeight(mainSize.getHeight() - off);
			Rect mainRect = new Rect(clipped.getX(), clipped.getY(), clipped.getWidth(), clipped.getHeight());
			if (this.element.textWarp != null)
			{
				double angle = 0d;
				// Warps 172 and 173 shear the text box, and the first adjustment ratio, or 0.5
				// when there is none, sets the split. Example for 172 with 100×40 at 0.5: the
				// angle is atan(0.2) ≈ 0.197 rad, y moves by 20, the width becomes about 102 and
				// the height about 19.6.
				if (this.element.textWarp.getValue() == 172
						|| this.element.textWarp.getValue() == 173)
				{
					float adjustPosition = this.element.textWarp.getAdjustments().getCount() > 0 ? (float) this.element.textWarp.getAdjustments().get(0)
							.getRatio() : 0.5f;
					if (this.element.textWarp.getValue() == 172)
					{
						angle = Math.atan((clipped.getHeight() * adjustPosition) / clipped.getWidth());
						mainRect.setY(clipped.getY() + (clipped.getHeight() * adjustPosition));
						mainRect.setWidth((float) (clipped.getWidth() / Math.cos(angle)));

						mainRect.setHeight((float) (clipped.getHeight() * (1 - adjustPosition) * Math.cos(angle)));
					}
					else if (this.element.textWarp.getValue() == 173)
					{
						angle = -Math.atan((clipped.getHeight() * (1 - adjustPosition)) / clipped.getWidth());
						mainRect.setY(clipped.getY());
						mainRect.setWidth((float) (clipped.getWidth() / Math.cos(-angle)));
						mainRect.setHeight((float) (clipped.getHeight() * adjustPosition * Math.cos(-angle)));
					}

					AffineMatrix mat = new AffineMatrix((float) Math.cos(angle), (float) -Math.sin(angle), 0, (float) (1 / Math
							.cos(angle)), mainRect.getX(), mainRect.getY());
					canvas.setStroke(mat);
				}
				else
				{
					canvas.translate(mainRect.getX(), mainRect.getY());
				}
			}
			else
			{
				canvas.translate(mainRect.getX(), mainRect.getY());
			}

			float mx = 1, my = 1;
			// Scales the measured text to the box, leaving 2 units of width. The guards keep a
			// zero measurement or a very narrow box at scale 1.
			if (mainSize.getWidth() > 0 && (mainRect.getWidth() > 2))
				mx = (mainRect.getWidth() - 2) / mainSize.getWidth();
			if (mainSize.getHeight() > 0)
				my = (mainRect.getHeight()) / mainSize.getHeight();

			canvas.setScale(mx, my);
			// Rebases the box at the origin and divides it by the scale, so after setScale it
			// again covers the target area.
			mainRect.setX(0);
			mainRect.setY(off * -0.7f);
			mainRect.setWidth(mainRect.getWidth() / mx);
			mainRect.setHeight(mainRect.getHeight() / my);
			// Shrinks stroke widths by the larger scale factor so lines keep their width once
			// scaled.
			scaleStrokes(Math.max(mx, my));
			ShapeTextRenderer2.drawShapeText(canvas, element, mainRect, element.text(), element.getTextDirection(), pStyle,element.getTextFill(), element.getTextLine(), element.getTextEffect(),element.getTextSpacing());
			// The model keeps its own widths for the next draw.
			scaleStrokes(1 / Math.max(mx, my));
			canvas.setClip(null);
			return;
		}
		
		
		
		// For anchors 168–171 the rect is not fitted; nested shapes only move back out by their
		// left and top margins.
		int auShapeType=element.context.getTextBody().getLayout().getAnchor();
		if(auShapeType== 170 || auShapeType == 171
				||auShapeType == 169 || auShapeType == 168)
		{
			
			if (element.nested)
			{
				clipped.setX((float) (clipped.getX() - element.getMargins().getLeft()));
				clipped.setY((float) (clipped.getY() - element.getMargins().getTop()));
			}

		}
		else
		{
			clipped = fitLabelRect(clipped);
			int labelHeight = (int) element.getPlotStyle().getSize();

			// A box shorter than the font size is grown to it, centred. For example, height 8 with
			// size 12 moves up 2 and becomes 12 tall.
			if (clipped.getHeight() < labelHeight && ((int) element.getTextRotation()) == 0)
			{
				float off = (labelHeight - clipped.getHeight()) / 2;
				clipped = new Rect(clipped.getX(), clipped.getY() - off, clipped.getWidth(), labelHeight);
			}
			// Likewise, an unrotated shape with quarter-turned text is widened to the font size,
			// centred.
			if (element.getAngle() == 0 && isQuarterTurned() && clipped.getWidth() < labelHeight)
			{
				float off = (labelHeight - clipped.getWidth()) / 2;
				clipped = new Rect(clipped.getX() - off, clipped.getY(), labelHeight, clipped.getHeight());
			}

		}
		if (element.indentLevel != 0)
		{
			// Each indent level moves the text 48 units right.
			clipped.setX(clipped.getX() + element.indentLevel * 48);
		}
		if (element.isUpright())
		{
			this.canvas.getCanvasInfo();
			float centerX = clipped.getX() + (clipped.getWidth() / 2);
			float centerY = clipped.getY() + (clipped.getHeight() / 2);
			double angle = 0;
			double flipH = 1;
			double flipV = 1;

			// Starts from the shape's own rotation and flips only when this renderer applied them.
			// Each ancestor then toggles the flip signs and adds its rotation under the current
			// sign.
			if (transformed)
				angle = element.context.getRotation();
			if (flipped)
			{
				flipH = element.context.isFlippedHorizontal() ? -1 : 1;
				flipV = element.context.isFlippedVertical()? -1 : 1;
			}
			angle = flipH * flipV * angle;
			Shape parent = element.context;
			while (parent.isChild())
			{
				parent = (Shape) parent.getParent();
				if (parent.isFlippedHorizontal())
					flipH = -flipH;
				if (parent.isFlippedVertical())
					flipV = -flipV;
				angle += (flipH * flipV * parent.getRotation());
			}

			AffineMatrix mat = new AffineMatrix();
			float offAngle = (float) ( angle % 360);

			mat.translate(ArrayUtil.toDevice(centerX), ArrayUtil.toDevice(centerY));
			// Rotating by the negative total and reapplying the flips about the label centre
			// cancels the turn, so the text stands upright.
			mat.rotate(-offAngle);
			mat.concat(new AffineMatrix((float) flipH, 0, 0, (float) flipV, 0, 0), 0);
			mat.translate(-ArrayUtil.toDevice(centerX), -ArrayUtil.toDevice(centerY));
			canvas.setStroke(mat);

		}
		if(needsLabelPass())
		{
			// Lays the text out in a 10000-square box. When the result is both wider than the
			// label and taller than 1.5 times the font size, the label takes that size.
			Rect box = ArrayUtil.copy(clipped);
			box.setWidth(10000);
			box.setHeight(10000);
			SizeF mainSize = ShapeTextRenderer2.drawTextWithAlignment(canvas, element, box,
					element.text(), element.getTextDirection(), element.getPlotStyle(),
					element.getTextFill(), element.getTextLine(), element.getTextEffect(),
					element.getTextSpacing());
			if(mainSize.getWidth() > clipped.getWidth() &&
					mainSize.getHeight() > (element.getPlotStyle().getSize()*3.0f/2.0f))
			{
				clipped.setWidth(mainSize.getWidth());
				clipped.setHeight(mainSize.getHeight());
			}
		}
		ShapeTextRenderer2.drawShapeText(canvas, element, clipped,
				element.text(), element.getTextDirection(), element.getPlotStyle(),
				element.getTextFill(), element.getTextLine(), element.getTextEffect(),
				element.getTextSpacing());
		// Only the upright branch installs an extra matrix here, so only it clears afterwards.
		if (element.isUpright())
			canvas.setClip(null);
	}

	protected void drawShadow(RenderContext nandGraphics2, float left, float top, float width, float height)
			throws Exception
	{
		ShadowEffect shadow = element.context.getFormat().shadow;
		// Nested shapes and shapes without a shadow get none. Example: distance 10 at angle 45
		// with rotation 0 scales to 14.14 and gives an offset of about (10, 10).
		if (shadow != null && !element.nested)
		{
			nandGraphics2.getCanvasInfo();
			double distance = shadow.getDistance() * Math.sqrt(2);
			// The shape's rotation is subtracted from the shadow angle, because the offset is
			// drawn under the rotated matrix.
			double angle = shadow.getAngle() - element.context.getRotation();
			shadow.getBlur();
			float distX = (float) (distance * Math.cos(AngleMath.toRadians(angle)));
			float distY = (float) (distance * Math.sin(AngleMath.toRadians(angle)));
			
			Math.cos(AngleMath.toRadians(angle));
			Math.sin(AngleMath.toRadians(angle));
			ColorFill clor = new ColorFill(shadow.getColor());
			Rect rect = new Rect(left+distX,top+distY,width,height);
			Path p1 = createPath(rect);
			nandGraphics2.fillPath(clor,p1);
			nandGraphics2.setClip(null);
		}
	}


	void drawLabel() throws Exception
	{
		// Uses the model's rect rather than left/top.
		Rect r = element.getRect();
		drawLabelText(r);
	}

	protected void setDisposed(boolean disposed1)
	{
		// The flag only ever goes from false to true.
		if (!this.disposed)
		{
			this.disposed = true;
		}
	}

	@Override
	public void dispose()
	{
		// Removes the half turn the constructor added; for example, 210 goes back to 30. Zeroing
		// angle keeps a second call, such as from finalize, from subtracting it twice.
		if (angle != 0)
			element.setAngle(element.getAngle() - (int) angle);
		angle = 0;
		setDisposed(true);
		Registry.unregister(this);
	}

	@Override
	protected void finalize() throws Exception
	{
		dispose();
	}

	/**
	 * Builds and prepares the shape path, clips with a pen made from the sizing, then clears the
	 * clip.
	 */
	void drawBackground(RenderContext nandGraphics2, float left, float top, float width, float height)
	{
		Rect r = new Rect(left, top, width, height);
		Path p = createPath(r);
		this.element.preparePath(p);
		nandGraphics2.getCanvasInfo();
		DrawingPen canv2 = ShapeTextRenderer2.createStrokeStyle(element.getSizing());

		nandGraphics2.setFlag(4, true);
		nandGraphics2.clipPath(canv2, p);
		nandGraphics2.setClip(null);
	}

	protected boolean needsRotationAdjust(ShapeModel e)
	{
		boolean b = false;
		// Only a non-default format whose rule type is 0 and whose direction is not fixed is
		// adjusted. The shape angle is then taken off the gradient direction; for example, 90 with
		// angle 30 becomes 60. The caller restores the saved value.
		if((!e.getCellFormat().isDefault()) &&
				(e.getCellFormat().getRule().getType()==0))
		{
			b = !e.getCellFormat().getRule().getDirection().isFixed();
		}

		if(b)
		{
			float value=e.getCellFormat().getRule().getDirection().getDegrees() - e.getAngle();
			e.getCellFormat().getRule().getDirection().setDegrees(value);
		}

		return b;
	}

	protected boolean applyCustomBounds(Rect[] paramArrayOfRect)
	{
		// Returns false and leaves the array untouched when text bounds are missing or have no
		// area. Otherwise it writes the bounds, rotated by the text rotation, into the Rect that
		// getTextBounds returned.
		if (element.getTextBounds() == null || element.getTextBounds().getWidth() <= 0 || element.getTextBounds().getHeight() <= 0)
			return false;
		paramArrayOfRect[0] = element.getTextBounds();

		paramArrayOfRect[0].set(LabelUtil.rotateBounds(element.getRect(), (float) element.getTextRotation(), element.getTextBounds()).toRect());
		return true;
	}
	/**
	 * Returns paramRect itself when there are no custom text bounds, otherwise the rotated text
	 * bounds.
	 */
	Rect drawWithClip(Rect paramRect)
	{
		Rect[] arrayOfRect = new Rect[1];
		arrayOfRect[0] = paramRect;
		applyCustomBounds(arrayOfRect);
		return arrayOfRect[0];
	}




	/**
	 * Draws the whole element; presets that lay out their own outline override it (as
	 * ShapeRenderer5.drawShape is overridden), the others draw through drawElement.
	 */
	void drawShape() throws Exception
	{
		drawElement();
	}
}
