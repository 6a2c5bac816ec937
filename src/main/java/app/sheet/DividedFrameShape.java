/*
 * Draws a rectangular frame split into four quadrants by a horizontal and a vertical line through
 * its centre. It fills the frame when the cell format asks for it, then draws the label and clears
 * the clip.
 */
package app.sheet;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.Rect;
import geom2.Shape;
import app.sheet.ShapePath;

class DividedFrameShape extends DrawnShape {

	DividedFrameShape(RenderContext canvasInfo, float left, float top, ShapeModel e) throws Exception {
		super(canvasInfo, left, top, e);
	}

	@Override
	void drawElement() throws Exception {
		canvas.getCanvasInfo();

		canvas.setFlag(4, true);
		DrawingPen lineStyle = ShapeTextRenderer2.createStrokeStyle(element.getSizing());

		Rect bounds = new Rect(left, top, element.getWidth(), element.getHeight());

		// Default-formatted cells skip the fill; otherwise it is painted before the lines are
		// stroked.
		if (!element.getCellFormat().isDefault()) {
			ShapePath shapePath = new ShapePath();
			shapePath.setBounds(bounds);
			Shape boundsPath = ShapeTextRenderer2.resolveFillForPath(element.getCellFormat(),
					shapePath);
			canvas.drawRectOutline(boundsPath, bounds);
		}
		if (!element.getSizing().isHidden()) {
			// Midpoints of the left, top, right and bottom edges; joining 0 to 2 and 1 to 3
			// crosses at the centre.
			FloatPoint[] arr = new FloatPoint[4];
			arr[0] = new FloatPoint(bounds.getX(), (bounds.getY() + bounds.getMaxY()) / 2);
			arr[1] = new FloatPoint((bounds.getX() + bounds.getMaxX()) / 2, bounds.getY());
			arr[2] = new FloatPoint(bounds.getMaxX(), (bounds.getY() + bounds.getMaxY()) / 2);
			arr[3] = new FloatPoint((bounds.getX() + bounds.getMaxX()) / 2, bounds.getMaxY());

			canvas.drawRect(lineStyle, bounds);
			canvas.drawSegment(lineStyle, arr[0], arr[2]);
			canvas.drawSegment(lineStyle, arr[1], arr[3]);
		}
		super.drawLabel();

		// Clears the clip left by the label drawing so later shapes are not cut.
		canvas.setClip(null);
	}

	@Override
	void drawLabelText(Rect clip) throws Exception {
		// The clip is normalized before the base class lays out the label text.
		super.drawLabelText(ShapeUtil.normalize(clip));
	}
}
