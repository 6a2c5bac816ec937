package app.sheet;

import docx.render.FontMapper;
import geom2.FloatPoint;
import geom2.IntPoint;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

/**
 * Float and double helpers of the chart layout: rounding to whole pixels or to a number of
 * decimals, exact sums of axis steps, the base-10 logarithm of log axes, and arrays of fresh
 * points. Also the measuring of TextLayout's segments and the cutting of shape text into runs.
 */
final class ArrayUtil {

	private ArrayUtil() {
	}

	/** Nearest whole number, halves rounded up. */
	static int round(float value) {
		return Math.round(value);
	}

	static int round(double value) {
		return (int) Math.round(value);
	}

	/** value rounded to digits decimals, halves away from zero; e.g. round(2.345, 2) is 2.35. */
	static double round(double value, int digits) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
	}

	static int roundToInt(float value) {
		return Math.round(value);
	}

	static int roundToInt(double value) {
		return (int) Math.round(value);
	}

	static float roundDouble(double value) {
		return Math.round(value);
	}

	/** Smallest whole number not below value, as a float. */
	static float roundUp(float value) {
		return (float) Math.ceil(value);
	}

	static int ceilToInt(double value) {
		return (int) Math.ceil(value);
	}

	static int toIntCeil(double value) {
		return (int) Math.ceil(value);
	}

	static int floorToInt(double value) {
		return (int) Math.floor(value);
	}

	/** Drops the fraction: 2.9 gives 2 and -2.9 gives -2. */
	static int toInt(double value) {
		return (int) value;
	}

	static float toFloat(double value) {
		return (float) value;
	}

	static float toDevice(double value) {
		return (float) value;
	}

	static float toCoord(double value) {
		return (float) value;
	}

	static float convert(double value) {
		return (float) value;
	}

	/** A length in pixels, rounded to the nearest whole pixel. */
	static int toPixels(double value) {
		return (int) Math.round(value);
	}

	/** A line weight in points as pixels at 96 per inch: 0.75 pt is 1 px. */
	static float toPixelWidth(double points) {
		return (float) (points * 96.0 / 72.0);
	}

	/** Base-10 logarithm, used for every value on a logarithmic axis. */
	static double log10(double value) {
		return Math.log10(value);
	}

	/**
	 * a + b without the binary fraction noise of doubles, so axis steps such as 0.1 add up to
	 * whole tick values.
	 */
	static double add(double a, double b) {
		return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
	}

	static double subtract(double a, double b) {
		return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
	}

	/** Count of decimals in the shortest form of value: 0.25 gives 2, 10.0 gives 0. */
	static int decimalPlaces(double value) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return 0;
		}
		int scale = BigDecimal.valueOf(value).stripTrailingZeros().scale();
		return scale < 0 ? 0 : scale;
	}

	/** Count of digits before the decimal point of |value|: 123.4 gives 3, 0.5 gives 1. */
	static int digitCount(double value) {
		double magnitude = Math.abs(value);
		if (magnitude < 1.0 || Double.isNaN(magnitude) || Double.isInfinite(magnitude)) {
			return 1;
		}
		return (int) Math.floor(Math.log10(magnitude)) + 1;
	}

	/** Fills every slot with a new point at the origin and returns the same array. */
	static FloatPoint[] populate(FloatPoint[] points) {
		for (int i = 0; i < points.length; i++) {
			points[i] = new FloatPoint();
		}
		return points;
	}

	static IntPoint[] populate(IntPoint[] points) {
		for (int i = 0; i < points.length; i++) {
			points[i] = new IntPoint();
		}
		return points;
	}

	static FloatPoint[] clearArray(FloatPoint[] points) {
		return populate(points);
	}

	static FloatPoint copyPoint(FloatPoint point) {
		return new FloatPoint(point.getXCoord(), point.getYCoord());
	}

	static Rect copyRect(Rect rect) {
		return new Rect(rect.getXPos(), rect.getYPos(), rect.getWidth(), rect.getHeight());
	}

	static Rect copy(Rect rect) {
		return copyRect(rect);
	}

	/** A rectangle without area: zero width or zero height. */
	static boolean isEmptyRect(Rect rect) {
		return rect.getWidth() == 0.0f || rect.getHeight() == 0.0f;
	}

	static boolean isEmptyRect(geom2.IntRect rect) {
		return rect.getWidth() == 0 || rect.getHeight() == 0;
	}

	static boolean bytesEqual(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}

	static boolean isNullOrEmpty(String text) {
		return text == null || text.length() == 0;
	}

	static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}

	static boolean hasContent(String text) {
		return !isBlank(text);
	}

	/**
	 * Whether text holds a character of a script that needs shaping: Hebrew, Arabic, Syriac,
	 * Thaana, the Indic scripts, Thai, Lao or Tibetan.
	 */
	static boolean containsComplexScript(String text) {
		if (text == null) {
			return false;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 0x0590 && c <= 0x07BF) || (c >= 0x0900 && c <= 0x0FFF) || (c >= 0xFB1D && c <= 0xFEFC)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The font of a name, size in points and style bits (1 bold, 2 italic, 4 underline, 8 strike).
	 */
	static geom2.PlotStyle createFont(String name, float size, int style) {
		return new geom2.PlotStyle(name, size, style);
	}

	/**
	 * The same area with a non-negative width and height: a negative extent moves the origin to
	 * the other edge. For example (10, 10, -4, 6) gives (6, 10, 4, 6).
	 */
	static Rect normalize(Rect r) {
		return Rect.fromLtrb(Math.min(r.getLeft(), r.getRight()), Math.min(r.getTop(), r.getBottom()),
				Math.max(r.getLeft(), r.getRight()), Math.max(r.getTop(), r.getBottom()));
	}
	// A font of its own for a label, made like the given one (name, size, style and unit).
	static geom2.PlotStyle createStyle(geom2.PlotStyle style) {
		return new geom2.PlotStyle(style.getName(), style.getSize(), style.getStyle(), style.getUnit());
	}
	/** A measured width as a float. */
	static float asFloat(float value) {
		return value;
	}

	/** A font of its own for a drawing, made like font (family, size, style and unit). */
	static geom2.PlotStyle createRange(geom2.PlotStyle font) {
		return new geom2.PlotStyle(font.getName(), font.getSize(), font.getStyle(), font.getUnit());
	}

	/**
	 * The size of text in font as the canvas measures it. useFallback is the layout's fallback
	 * flag; the canvas picks its fallback fonts itself, so the measure is the same.
	 */
	static SizeF measure(RenderContext canvas, boolean useFallback, String text, PlotStyle font) {
		return canvas.loadFont(text, font);
	}

	/**
	 * Whether the font's text sits above or below the baseline. A PlotStyle holds name, size,
	 * style bits (bold, italic, underline, strike) and unit, no baseline offset, so none does.
	 */
	static boolean hasBaselineShift(PlotStyle font) {
		return baselineShift(font) != 0.0F;
	}

	/** The font's baseline offset, as a fraction of its height; 0 for every PlotStyle (see above). */
	static float baselineShift(PlotStyle font) {
		return 0.0F;
	}

	/**
	 * The pieces of text with the style's caps mode (1 upper, 2 lower) applied. An empty or null
	 * text gives no pieces unless keepEmpty asks for one empty piece.
	 */
	static ArrayList split(String text, FontMapper context, ColorInfo style, boolean keepEmpty) {
		ArrayList items = new ArrayList();
		if (text == null || text.length() == 0) {
			if (keepEmpty) {
				items.add("");
			}
			return items;
		}
		if (style != null) {
			if (style.getCapsMode() == 1) {
				text = text.toUpperCase();
			} else if (style.getCapsMode() == 2) {
				text = text.toLowerCase();
			}
		}
		int start = 0;
		boolean rtl = isRightToLeft(text.charAt(0));
		for (int i = 1; i <= text.length(); i++) {
			if (i < text.length() && isRightToLeft(text.charAt(i)) == rtl) {
				continue;
			}
			String piece = text.substring(start, i);
			if (rtl && context != null) {
				piece = context.reorderVisual(piece);
			}
			items.add(piece);
			if (i < text.length()) {
				start = i;
				rtl = !rtl;
			}
		}
		return items;
	}

	/** Adds one run per piece to runs, each in the given font, colour and font settings. */
	static void buildRuns(ArrayList items, TextRunList runs, PlotStyle font, ArgbColor color, FontState fontState) {
		for (int i = 0; i < items.size(); i++) {
			runs.add((String) items.get(i), font, color, fontState);
		}
	}

	/**
	 * Brings the runs of a linked text up to date with its text before they are read: styling
	 * still pending is applied and trailing runs are fitted to the text length.
	 */
	static void updateText(LineDocument text) {
		text.flushPending();
	}

	private static boolean isRightToLeft(char c) {
		byte d = Character.getDirectionality(c);
		return d == Character.DIRECTIONALITY_RIGHT_TO_LEFT || d == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}
}
