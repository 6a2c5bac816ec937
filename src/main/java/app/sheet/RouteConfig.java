package app.sheet;

import geom2.IntPoint;

/**
 * A preset shape's geometry in its own width by height space: the vertices, the path commands
 * that walk them, the formula table, the adjust values, the text rectangles and the handles.
 * A coordinate from -2^31 to -2^30-1 names, in its low 16 bits, the formula row whose result
 * stands in its place (see resolve).
 */
class RouteConfig {

	IntPoint[] points;
	int[] commands;
	PathEntry[] formulas;
	int[] pathData;
	LineSegment[] textRects;
	int width;
	int height;
	int xRef;
	int yRef;
	IntPoint[] handles;
	int[] order;

	RouteConfig(IntPoint[] points, int[] commands, PathEntry[] formulas, int[] pathData, LineSegment[] textRects, int width, int height, int xRef, int yRef, IntPoint[] handles) {
		this(points, commands, formulas, pathData, textRects, width, height, xRef, yRef, handles, null);
	}

	RouteConfig(IntPoint[] points, int[] commands, PathEntry[] formulas, int[] pathData, LineSegment[] textRects, int width, int height, int xRef, int yRef, IntPoint[] handles, int[] order) {
		this.points = points == null ? new IntPoint[0] : points;
		this.commands = commands;
		this.formulas = formulas;
		this.pathData = pathData;
		this.textRects = textRects;
		this.width = width;
		this.height = height;
		this.xRef = xRef;
		this.yRef = yRef;
		this.handles = handles;
		this.order = order;
	}

	/**
	 * Result of formula row index, with the adjust values given. Rows are worked out once per call,
	 * so a row that others refer to several times is evaluated only once. flags[0] is left as the
	 * caller set it: no row here asks for aspect scaling.
	 */
	float resolve(short index, int[] adjust, byte[] flags) {
		if (formulas == null) {
			return 0.0f;
		}
		int row = index & 0xFFFF;
		if (row >= formulas.length) {
			return 0.0f;
		}
		double[] results = new double[formulas.length];
		boolean[] done = new boolean[formulas.length];
		return (float) evaluate(row, adjust, results, done);
	}

	private double evaluate(int row, int[] adjust, double[] results, boolean[] done) {
		if (row < 0 || row >= formulas.length) {
			return 0.0;
		}
		if (done[row]) {
			return results[row];
		}
		// Marked first, so a row that refers to itself reads 0 instead of looping.
		done[row] = true;
		PathEntry entry = formulas[row];
		double a = argument(entry.arg1, (entry.flags & 0x2000) != 0, adjust, results, done);
		double b = argument(entry.arg2, (entry.flags & 0x4000) != 0, adjust, results, done);
		double c = argument(entry.arg3, (entry.flags & 0x8000) != 0, adjust, results, done);
		double value;
		switch (entry.flags & 0xFF) {
		case 0: // sum
			value = a + b - c;
			break;
		case 1: // product
			value = c == 0.0 ? a * b : a * b / c;
			break;
		case 2: // mid
			value = (a + b) / 2.0;
			break;
		case 3: // abs
			value = Math.abs(a);
			break;
		case 4: // min
			value = Math.min(a, b);
			break;
		case 5: // max
			value = Math.max(a, b);
			break;
		case 6: // if
			value = a > 0.0 ? b : c;
			break;
		case 7: // mod
			value = Math.sqrt(a * a + b * b + c * c);
			break;
		case 8: // atan2, in 16.16 degrees
			value = Math.toDegrees(Math.atan2(b, a)) * 65536.0;
			break;
		case 9: // sin, angle in 16.16 degrees
			value = a * Math.sin(Math.toRadians(b / 65536.0));
			break;
		case 10: // cos
			value = a * Math.cos(Math.toRadians(b / 65536.0));
			break;
		case 11: // cosatan2
			value = a * Math.cos(Math.atan2(c, b));
			break;
		case 12: // sinatan2
			value = a * Math.sin(Math.atan2(c, b));
			break;
		case 13: // sqrt
			value = a < 0.0 ? 0.0 : Math.sqrt(a);
			break;
		case 14: // sumangle
			value = a + b * 65536.0 - c * 65536.0;
			break;
		case 15: // ellipse
			value = b == 0.0 ? 0.0 : c * Math.sqrt(Math.max(0.0, 1.0 - (a / b) * (a / b)));
			break;
		case 16: // tan
			value = a * Math.tan(Math.toRadians(b / 65536.0));
			break;
		default:
			value = a;
			break;
		}
		results[row] = value;
		return value;
	}

	/**
	 * A reference reads an earlier row (0x400 + row), an adjust value (327 and up) or a bound of
	 * the shape (320 left, 321 top, 322 right, 323 bottom); a plain argument is its own value.
	 */
	private double argument(int value, boolean reference, int[] adjust, double[] results, boolean[] done) {
		if (!reference) {
			return value;
		}
		if ((value & 0x400) != 0) {
			return evaluate(value & 0x3FF, adjust, results, done);
		}
		switch (value) {
		case 320:
		case 321:
			return 0.0;
		case 322:
			return width;
		case 323:
			return height;
		default:
			if (value >= 327 && value <= 336) {
				int slot = value - 327;
				return adjust != null && slot < adjust.length ? adjust[slot] : 0.0;
			}
			return value;
		}
	}
}
