package app.sheet;

import android.graphics.Paint;
import geom2.Bounds;
import geom2.AffineMatrix;
import geom2.PaintState;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import java.util.ArrayList;

/**
 * The text measurer a renderer gets by default: sizes of text in a font, in points, one line per
 * line break, and lines broken at spaces when a width is given. Clip regions without a limit
 * report the bounds of an infinite region.
 */
class DefaultDrawingSink implements DrawingSink {
	private int mode;
	private AffineMatrix style = new AffineMatrix();

	public Bounds getPathBounds(ShapeSource pathToDraw) {
		Rect r = pathToDraw == null ? null : pathToDraw.getBounds();
		if (r == null)
			return new Bounds(-4194304f, -4194304f, 8388608f, 8388608f);
		return new Bounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The height of one line of the font. */
	public float measure(PlotStyle aShape) {
		Paint.FontMetrics m = paint(aShape).getFontMetrics();
		return m.descent - m.ascent;
	}

	public SizeF addTextShape(String text, PlotStyle plotShape, SizeF controlBounds, PaintState p) {
		return size(text, plotShape, controlBounds == null || controlBounds.getWidth() <= 0 ? Float.MAX_VALUE : controlBounds.getWidth());
	}

	public SizeF addShapeByType(String text, PlotStyle plotShape, int shapeType, PaintState p) {
		return size(text, plotShape, shapeType <= 0 ? Float.MAX_VALUE : shapeType);
	}

	public void applyStyle(AffineMatrix matrix2) {
		this.style = matrix2;
	}

	public SizeF addShapeAtPoint(String text, PlotStyle plotShape, Point point, PaintState p) {
		return size(text, plotShape, Float.MAX_VALUE);
	}

	public SizeF addTextBox(String text, PlotStyle plotShape) {
		return size(text, plotShape, Float.MAX_VALUE);
	}

	/** Whether the region is empty (a region without a limit never is). */
	public boolean isHitTest(ShapeSource pathToDraw) {
		Rect r = pathToDraw == null ? null : pathToDraw.getBounds();
		return r != null && (r.getWidth() <= 0 || r.getHeight() <= 0);
	}

	public void dispose() {
	}

	private static Paint paint(PlotStyle style) {
		Paint paint = new Paint();
		if (style != null)
			style.applyTo(paint);
		return paint;
	}

	/** Width of the widest line and height of all lines, breaking lines wider than maxWidth at spaces. */
	private static SizeF size(String text, PlotStyle style, float maxWidth) {
		if (text == null || text.length() == 0)
			return new SizeF(0f, 0f);
		Paint paint = paint(style);
		Paint.FontMetrics m = paint.getFontMetrics();
		float lineHeight = m.descent - m.ascent;
		ArrayList lines = new ArrayList();
		for (String paragraph : text.split("\n", -1)) {
			String current = "";
			for (String word : paragraph.split(" ", -1)) {
				String next = current.length() == 0 ? word : current + " " + word;
				if (current.length() > 0 && paint.measureText(next) > maxWidth) {
					lines.add(current);
					current = word;
				} else {
					current = next;
				}
			}
			lines.add(current);
		}
		float width = 0f;
		for (Object line : lines)
			width = Math.max(width, paint.measureText((String) line));
		return new SizeF(width, lineHeight * lines.size());
	}
}
