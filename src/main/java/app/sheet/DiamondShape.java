/*
 * Draws a diamond through the midpoints of the four sides of the bounds, and places its label in
 * the central half of the element. In mode 2 the label box first loses its margins, the text is
 * drawn and measured, the box grows vertically if the text is taller, and the margins are added
 * back before drawLabelText runs.
 */
package app.sheet;

import geom2.Rect;

import app.sheet.ShapePath;
import geom2.Bounds;
import app.sheet.Point;
import geom2.SizeF;

class DiamondShape extends DrawnShape {
	DiamondShape(RenderContext context, float x,
			float y, ShapeModel model)
			throws Exception {
		super(context, x, y, model);
	}

	@Override
	ShapePath createPath(Rect bounds) {
		ShapePath path = new ShapePath();

		// The points are the top, right, bottom and left midpoints, offset by initialLeft and
		// initialTop rather than the bounds' x and y. With a 40×20 bounds and both offsets 0 they
		// are (20,0), (40,10), (20,20) and (0,10).
		Point[] corners = { new Point(
				bounds.getWidth() / 2.0F + this.initialLeft,
				this.initialTop),
				new Point(bounds.getWidth() + this.initialLeft,
						bounds.getHeight() / 2.0F + this.initialTop),
				new Point(
						bounds.getWidth() / 2.0F + this.initialLeft,
						bounds.getHeight() + this.initialTop),
				new Point(
						this.initialLeft,
						bounds.getHeight() / 2.0F + this.initialTop) };

		// The four edges are joined in order and closed back to the top point.
		path.addLine(corners[0], corners[1]);
		path.addLine(corners[1], corners[2]);
		path.addLine(corners[2], corners[3]);
		path.addLine(corners[3], corners[0]);
		path.closePath();
		return path;
	}

	@Override
	void drawLabel() throws Exception {
		Rect frame = this.element.getBounds();
		// The text box is the central half, inset by a quarter of each dimension. A 100×60 frame
		// at (0,0) gives a box at (25,15) sized 50×30.
		Rect textBounds = new Bounds(frame.getX()
				+ frame.getWidth() * 0.25F,
				frame.getY()
						+ frame.getHeight() * 0.25F,
				frame.getWidth() * 0.5F,
				frame.getHeight() * 0.5F);
		// The margins removed here are restored below, so the box passed to drawLabelText keeps
		// its margins but may be taller.
		if (this.element.context.getMode() == 2) {
			textBounds.setX((float) (textBounds.getX()
					+ this.element.getMargins().getLeft()));
			textBounds.setWidth((float) (textBounds.getWidth()
					- (this.element.getMargins().getLeft() + this.element.getMargins()
							.getRight())));
			textBounds.setY((float) (textBounds.getY()
					+ this.element.getMargins().getTop()));
			textBounds.setHeight((float) (textBounds.getHeight()
					- (this.element.getMargins().getTop() + this.element.getMargins()
							.getBottom())));
			// Draws the text inside the margin-reduced box and returns the size it occupied.
			SizeF textSize = ShapeTextRenderer2.drawTextWithAlignment(this.canvas,
					this.element,
					textBounds,
					this.element.text(),
					this.element.getHAlign(),
					this.element.getPlotStyle(),
					this.element.getColor(),
					this.element.getTextLine(),
					this.element.getTextEffect(),
					this.element.getTextSpacing());

			// Grow the box vertically around its centre when the text is taller.
			if (textSize.getHeight() > textBounds.getHeight()) {
				// Text 40 high in a box 30 high moves y up by 5 and sets the height to 40.
				float overflow = (textSize.getHeight() - textBounds.getHeight()) / 2.0F;
				textBounds.setY(textBounds.getY() - overflow);
				textBounds.setHeight(textSize.getHeight());
			}
			// Puts back the margins taken off before drawing.
			textBounds.setX((float) (textBounds.getX()
					- this.element.getMargins().getLeft()));
			textBounds.setWidth((float) (textBounds.getWidth()
					+ (this.element.getMargins().getLeft() + this.element.getMargins()
							.getRight())));
			textBounds.setY((float) (textBounds.getY()
					- this.element.getMargins().getTop()));
			textBounds.setHeight((float) (textBounds.getHeight()
					+ (this.element.getMargins().getTop() + this.element.getMargins()
							.getBottom())));
		}

		drawLabelText(textBounds);
	}
}
