/*
 * Draws an arrow-like callout: a rectangle body, a curved pointer whose control positions come
 * from the shape's adjust values, and a text label placed in the same body. The constructor may
 * set a mirroring transform on the shared canvas, depending on shape type. createPath and
 * drawLabel each compute the same padding offsets, which push the body right or down far enough
 * for a pointer reaching past the top or left edge to fit. The two methods must keep that
 * arithmetic in step, or the label drifts off the body.
 */
package app.sheet;
import geom2.AffineMatrix;
import geom2.Path;

import geom2.Rect;

class ArrowShape extends DrawnShape
{
	ArrowShape(RenderContext canvas, float top, float left, ShapeModel el)
		throws Exception
	{
		super(canvas, top, left, el);

		// mirror the drawing according to the shape type
		AffineMatrix flipper;
		// Type 3 mirrors both axes, 4 only x, and 2 only y. Each matrix negates an axis and shifts
		// by the box width or height, so the mirrored drawing lands back on the same box. Any
		// other type returns before the canvas is touched.
		switch (this.element.getType())
		{
			case 3:
			{
				flipper = new AffineMatrix(-1, 0, 0, -1F, this.element.getBounds().getWidth(), this.element.getBounds().getHeight() );
				break;
			}
			case 4:
			{
				flipper = new AffineMatrix(-1, 0, 0, 1F, this.element.getBounds().getWidth(), 0 );
				break;
			}
			case 2:
			{
				flipper = new AffineMatrix(1, 0, 0, -1F, 0, this.element.getBounds().getHeight() );
				break;
			}
			default:return;
		}

		this.canvas.reset();
		this.canvas.setStroke(flipper);
	}

	@Override
	Path createPath(Rect r)
	{
		float adj1, adj2, adj3, adj4;
		Path shape = new Path();
		float left = r.getX();
		float top = r.getY();
		float right = r.getWidth();
		float bottom = r.getHeight();

		float b1, b2;

		// Adjust values are in hundred-thousandths, so 50000 is half the size. Items 1 and 3 scale
		// by the element width into x positions, and items 0 and 2 scale by its height into y
		// positions. A non-empty list must hold at least four items.
		if ((this.element.getAdjustValues() != null) && (this.element.getAdjustValues().items.size() > 0))
		{
			adj1 = ( NumberConverter.toFloat( this.element.getAdjustValues().items.get(1)) / 100000F ) * this.element.getWidth();
			adj2 = ( NumberConverter.toFloat( this.element.getAdjustValues().items.get(3)) / 100000F ) * this.element.getWidth();
			adj3 = ( NumberConverter.toFloat( this.element.getAdjustValues().items.get(0)) / 100000F ) * this.element.getHeight();
			adj4 = ( NumberConverter.toFloat( this.element.getAdjustValues().items.get(2)) / 100000F ) * this.element.getHeight();
		}
		else
		{
			// With no adjust values, a 120 by 80 element gives x positions -10 and -46 and y
			// positions 15 and 90.
			adj1 = this.element.getWidth() * -.08333F;
			adj2 = this.element.getWidth() * -.38333F;
			adj3 = this.element.getHeight() * .1875F;
			adj4 = this.element.getHeight() * 1.125F;
		}

		b1 = adj1 > adj2 ? adj2 : adj1;
		b2 = adj1 < adj2 ? adj2 : adj1;

		float b3 = adj3 > adj4 ? adj4 : adj3;
		float b4 = adj3 < adj4 ? adj4 : adj3;

		float p1 = 0f, p2 = 0f, p3 = 0f, p4 = 0f;

		// p1 and p3 are how far the pointer reaches left of or above the box; p2 and p4 are how
		// far it reaches past the right or bottom. In the default 120 by 80 case, b1 = -46 gives
		// p1 = 46 and b4 = 90 gives p4 = 10, while p2 and p3 stay 0.
		if (b1 < 0)
		{
			p1 = -b1;
		}

		if (b2 > right)
		{
			p2 = b2 - right;
		}

		if (b4 > bottom)
		{
			p4 = b4 - bottom;
		}

		if (b3 < 0)
		{
			p3 = -b3;
		}

		// When the shape is flipped, the overshoot on the far side becomes the one to pad, and
		// positions are mirrored within the width or height. For example, x -10 becomes 130 for
		// width 120.
		if (this.element.isFlipHorizontal())
		{
			p1 = p2;
			adj1 = -adj1 + right;
			adj2 = -adj2 + right;
		}

		if (this.element.isFlipVertical())
		{
			p3 = p4;
			adj3 = -adj3 + bottom;
			adj4 = -adj4 + bottom;
		}

		// The body rectangle and the pointer curve share the same p1, p3 shift.
		shape.addRect(new Rect(left + p1, top + p3, right, bottom));
		shape.quadTo(left + adj1 + p1, top + adj3 + p3, left + adj2 + p1, top + adj4 + p3);
		shape.closeSubpath();
		shape.quadTo(left + adj1 + p1, top + top + p3, left + adj1 + p1, top + bottom + p3);
		return shape;
	}

	@Override
	void drawLabel()
		throws Exception
	{
		// Repeats createPath's offset arithmetic from the element's own position and size,
		// swapping only the offsets on flips, so the text box sits over the shifted body.
		float left = this.element.getX();
		float top = this.element.getY();
		float right = this.element.getWidth();
		float bottom = this.element.getHeight();

		float adj1, adj2, adj3, adj4;
		float p1 = 0f, p2 = 0f, p3 = 0f, p4 = 0f;

		if ((this.element.getAdjustValues() != null) && (this.element.getAdjustValues().items.size() > 0))
		{
			adj1 = ( NumberConverter.toFloat( this.element.getAdjustValues().items.get(1)) / 100000F ) * this.element.getWidth();
			adj2 = ( NumberConverter.toFloat( this.element.getAdjustValues().items.get(3)) / 100000F ) * this.element.getWidth();
			adj3 = ( NumberConverter.toFloat( this.element.getAdjustValues().items.get(0)) / 100000F ) * this.element.getHeight();
			adj4 = ( NumberConverter.toFloat( this.element.getAdjustValues().items.get(2)) / 100000F ) * this.element.getHeight();
		}
		else
		{
			adj1 = this.element.getWidth() * -.08333F;
			adj2 = this.element.getWidth() * -.38333F;
			adj3 = this.element.getHeight() * .1875F;
			adj4 = this.element.getHeight() * 1.125F;
		}

		float b1 = adj1 > adj2 ? adj2 : adj1;
		float b2 = adj1 < adj2 ? adj2 : adj1;
		float b3 = adj3 > adj4 ? adj4 : adj3;
		float b4 = adj3 < adj4 ? adj4 : adj3;

		if (b1 < 0)
		{
			p1 = -b1;
		}

		if (b2 > right)
		{
			p2 = b2 - right;
		}

		if (b4 > bottom)
		{
			p4 = b4 - bottom;
		}

		if (b3 < 0)
		{
			p3 = -b3;
		}

		if (this.element.isFlipHorizontal())
		{
			p1 = p2;
		}

		if (this.element.isFlipVertical())
		{
			p3 = p4;
		}

		Rect r = new Rect(left + p1, top + p3, right, bottom);

		// Shrinking by half the line width on each side keeps the text inside the drawn stroke.
		if (!this.element.getSizing().isEmpty())
		{
			r.inflate((-this.element.getSizing().getLineWidth() / 2F), (-this.element.getSizing().getLineWidth() / 2F));
		}

		float space = ShapeTextRenderer2.getQuarterSize(this.element.getPlotStyle());

		// Alignment codes 7 and 9 move the box right by the plot style's quarter-size gap. Codes 0
		// and 8 instead take that gap off the width, and other codes leave the box as is.
		if ( !((this.element.getHAlign() == 7) || (this.element.getHAlign() == 9) ))
		{
			if ( !((this.element.getHAlign() == 0) || (this.element.getHAlign() == 8) ))
			{
			}
			else
			{
				r.setWidth(r.getWidth() - space);
			}
		}
		else
		{
			r.setX(r.getX() + space);
		}

		if (this.element.text().equals("\n"))
		{
			return;
		}

		ShapeTextRenderer2.drawTextBox(this.canvas, this.element, r, this.element.text(), this.element.getTextDirection(), this.element.getPlotStyle(), this.element.getColor(), this.element.getHAlign(), this.element.getVAlign(), this.element.getTextSpacing());
	}
}
