package app.sheet;

import geom2.FloatPoint;

/**
 * Rounding helpers for laying out entries in whole pixels.
 */
final class LayoutMath
{
	private LayoutMath()
	{
	}

	static int ceilToInt(double value)
	{
		return (int) Math.ceil(value);
	}

	static int floorToInt(double value)
	{
		return (int) Math.floor(value);
	}

	/**
	 * Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
	 */
	static int toInt(double value)
	{
		return (int) value;
	}

	/**
	 * Fills every slot with a point at the origin, ready for its coordinates to be set.
	 */
	static void initPoints(FloatPoint[] points)
	{
		for (int i = 0; i < points.length; i++)
			points[i] = new FloatPoint();
	}

	/**
	 * The size text takes in the font, wrapped to the limit's width.
	 */
	static geom2.SizeF measure(RenderContext context, String text, geom2.PlotStyle font, geom2.SizeF limit)
	{
		return context.measureString(text, font, limit, new geom2.PaintState(geom2.PaintState.defaultPaint()));
	}

	/**
	 * The size text takes in the font inside a box of the given size.
	 */
	static geom2.SizeF measureString(RenderContext context, String text, geom2.PlotStyle font, geom2.Table box)
	{
		return measure(context, text, font, new geom2.SizeF((float) box.getWidth(), (float) box.getHeight()));
	}

	/**
	 * A run's line spacing as the layout takes it: a listener's font mapper may draw the font
	 * with a face of other measures, which the layout does not know, so the value stays.
	 */
	static float computeAdjusted(float value, String fontName, float size, docx.render.LayoutListener listener, TextParagraph paragraph)
	{
		return value;
	}

	/**
	 * A cell margin measured before for the font at the size, or -1: none is kept, so it is
	 * measured each time.
	 */
	static float cachedWidth(String fontName, float size, float scale)
	{
		return -1f;
	}
}
