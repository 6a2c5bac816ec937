package app.sheet;

import geom2.Canvas2;
import geom2.ColorFill;
import geom2.Path;
import geom2.Rect;
import geom2.Shape;
import app.util.ValueUtils;

/**
 * Fill, line and bounds helpers for ShapeStyle2 shapes, whose fill is a CalcState and whose line
 * is a SeriesStyle.
 */
final class LabelUtil
{
	private LabelUtil()
	{
	}

	/**
	 * Paint for a fill over the path: empty for no fill, the fill's strategy when it has one,
	 * otherwise its solid colour.
	 */
	static Shape buildShape(CalcState fill, Path path) throws Exception
	{
		if (fill.needsRecalc())
			return new ColorFill(Color2.empty());
		if (!fill.hasPending())
			return new ColorFill(fill.getSettings());
		ShapePath area = new ShapePath();
		area.append(path, false);
		return fill.getPending().renderByMode(area, null, false, 1.0F);
	}

	/**
	 * As buildShape, with a solid colour tinted first: tint is added to each RGB channel, the sum
	 * kept within 0 to 255, then scaled by opacity; alpha is kept. Red 200, tint 80 and opacity
	 * 0.5 give 127. A strategy fill is not tinted.
	 */
	static Shape strokeShape(CalcState fill, Path path, float opacity, float tint) throws Exception
	{
		if (fill.needsRecalc() || fill.hasPending())
			return buildShape(fill, path);
		Color2 color = fill.getSettings();
		int add = (int) tint;
		int red = (int) (Math.max(0.0F, Math.min((color.getRed() & 255) + add, 255.0F)) * opacity);
		int green = (int) (Math.max(0.0F, Math.min((color.getGreen() & 255) + add, 255.0F)) * opacity);
		int blue = (int) (Math.max(0.0F, Math.min((color.getBlue() & 255) + add, 255.0F)) * opacity);
		return new ColorFill(Color2.fromArgbParts(color.getAlpha() & 255, red, green, blue));
	}

	/**
	 * The pen for a line: an empty colour when the line is off, otherwise its colour and width.
	 */
	static Canvas2 toCanvas(SeriesStyle line)
	{
		if (line.isAutoColor())
			return new Canvas2(Color2.empty());
		return new Canvas2(line.getFillColor(), line.getLineWidth());
	}

	/**
	 * The box around rect turned by angle degrees about its centre: w|cos| + h|sin| wide and
	 * w|sin| + h|cos| high, with the same centre. 100 by 50 at 90 degrees gives 50 by 100.
	 */
	static Rect rotateBounds(Rect rect, float angle)
	{
		double rad = Math.toRadians(angle);
		double cos = Math.abs(Math.cos(rad));
		double sin = Math.abs(Math.sin(rad));
		float width = (float) (rect.getWidth() * cos + rect.getHeight() * sin);
		float height = (float) (rect.getWidth() * sin + rect.getHeight() * cos);
		float cx = rect.getX() + rect.getWidth() / 2.0F;
		float cy = rect.getY() + rect.getHeight() / 2.0F;
		return new Rect(cx - width / 2.0F, cy - height / 2.0F, width, height);
	}

	static Rect rotatedBounds(Rect rect, float angle)
	{
		return rotateBounds(rect, angle);
	}
	/**
	 * Whether formatCode's section for value names a colour ([Red], [Color12] ...): chart labels
	 * then draw in the alternate colour instead of their text colour. A null value shows nothing.
	 */
	static boolean usesFormatColor(Object value, String formatCode)
	{
		if (value == null)
			return false;
		return !ValueUtils.isEmptyOrNull(new FormatSpec().format(formatCode, value, false).getColor());
	}
}
