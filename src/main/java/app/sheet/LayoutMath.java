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
}
