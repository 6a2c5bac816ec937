package app.sheet;

import geom2.DrawingPen;
import geom2.FloatPoint;
import geom2.Rect;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the plotted points of a series in x order, with a parallel list of the category index
 * each point came from, and sums a category across stacked series.
 */
final class PointRegistry {

	private PointRegistry() {
	}

	/** Adds point in ascending x order; a point at an x already listed goes after it. */
	static void register(FloatPoint point, ArrayList points, ArrayList ids, int id) {
		insertPoint(point, points, ids, id, false);
	}

	/**
	 * Adds point and its category index at the place that keeps points sorted by x, ascending, or
	 * descending when reversed. ids stays parallel to points.
	 */
	static void insertPoint(FloatPoint point, ArrayList points, ArrayList ids, int id, boolean reversed) {
		int at = points.size();
		for (int i = 0; i < points.size(); i++) {
			float x = ((FloatPoint) points.get(i)).getXCoord();
			if (reversed ? point.getXCoord() > x : point.getXCoord() < x) {
				at = i;
				break;
			}
		}
		points.add(at, point);
		ids.add(at, Integer.valueOf(id));
	}

	/** Drops the points whose category index is listed in hidden, with their ids. */
	static void removeHidden(ArrayList points, ArrayList ids, ArrayList hidden) {
		for (int i = ids.size() - 1; i >= 0; i--) {
			if (hidden.contains(ids.get(i))) {
				ids.remove(i);
				points.remove(i);
			}
		}
	}

	/**
	 * The share base of a 100% stacked category: the sum of the magnitudes of the category's
	 * values over the series, leaving out blank and error points.
	 */
	static double sumAt(List series, int index) {
		double sum = 0.0;
		for (int i = 0; i < series.size(); i++) {
			PointList points = ((SheetContext) series.get(i)).getChartCollection();
			ChartPoint point = points.getPointAt(index);
			if (point != null && !point.isBlank() && !point.isErrorValue()) {
				sum += Math.abs(point.getNumericValue());
			}
		}
		return sum;
	}

	/**
	 * Whether a pie leader line through points (label side, docking point, slice point) stays off
	 * every slice: each segment is walked in steps of about one unit and no step may fall inside a
	 * slice's face. When it is clear, the pen the line is drawn with is added to canvases (once);
	 * the caller draws with the first one and disposes it.
	 */
	static boolean isClear(RenderContext context, ArrayList points, LeaderLine line, PieSlice[] slices, ArrayList canvases) {
		for (int i = 0; i < slices.length; i++) {
			if (crosses(points, slices[i].getBounds(), slices[i].getStartAngle(), slices[i].getSweepAngle())) {
				return false;
			}
		}
		addPen(line, canvases);
		return true;
	}

	/** The same test for the slices of a PiePlot. */
	static boolean isClear(RenderContext context, ArrayList points, LeaderLine line, PiePlotSlice[] slices, ArrayList canvases) {
		for (int i = 0; i < slices.length; i++) {
			if (crosses(points, slices[i].getBounds(), slices[i].getStartAngle(), slices[i].getSweepAngle())) {
				return false;
			}
		}
		addPen(line, canvases);
		return true;
	}

	/** The same test against the outlines the slices were filled with (geom2.Path pies). */
	static boolean isClear(RenderContext context, ArrayList points, LeaderLine line, ArrayList slicePaths, ArrayList canvases) {
		for (int i = 0; i < slicePaths.size(); i++) {
			android.graphics.Path outline = ((geom2.Path) slicePaths.get(i)).toAndroidPath();
			android.graphics.RectF box = new android.graphics.RectF();
			outline.computeBounds(box, true);
			android.graphics.Region region = new android.graphics.Region();
			region.setPath(outline, new android.graphics.Region((int) Math.floor(box.left), (int) Math.floor(box.top),
					(int) Math.ceil(box.right), (int) Math.ceil(box.bottom)));
			for (int j = 1; j < points.size(); j++) {
				FloatPoint a = (FloatPoint) points.get(j - 1);
				FloatPoint b = (FloatPoint) points.get(j);
				float dx = b.getX() - a.getX();
				float dy = b.getY() - a.getY();
				int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy))));
				for (int s = 0; s <= steps; s++) {
					if (region.contains(Math.round(a.getX() + dx * s / steps), Math.round(a.getY() + dy * s / steps))) {
						return false;
					}
				}
			}
		}
		addPen(line, canvases);
		return true;
	}

	private static void addPen(LeaderLine line, ArrayList canvases) {
		if (canvases.isEmpty()) {
			DrawingPen pen = StrokeRenderer.createStrokeStyle(line);
			canvases.add(pen);
		}
	}

	private static boolean crosses(ArrayList points, Rect bounds, float start, float sweep) {
		for (int i = 1; i < points.size(); i++) {
			FloatPoint a = (FloatPoint) points.get(i - 1);
			FloatPoint b = (FloatPoint) points.get(i);
			float dx = b.getX() - a.getX();
			float dy = b.getY() - a.getY();
			int steps = Math.max(1, (int) Math.ceil(Math.max(Math.abs(dx), Math.abs(dy))));
			for (int s = 0; s <= steps; s++) {
				if (inSector(a.getX() + dx * s / steps, a.getY() + dy * s / steps, bounds, start, sweep)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Whether (x, y) lies on the pie face drawn in bounds from start over sweep degrees (clockwise
	 * from three o'clock, y growing downwards).
	 */
	private static boolean inSector(float x, float y, Rect bounds, float start, float sweep) {
		float rx = bounds.getWidth() / 2.0F;
		float ry = bounds.getHeight() / 2.0F;
		if (rx <= 0.0F || ry <= 0.0F) {
			return false;
		}
		float cx = bounds.getX() + rx;
		float cy = bounds.getY() + ry;
		double nx = (x - cx) / rx;
		double ny = (y - cy) / ry;
		if (nx * nx + ny * ny > 1.0D) {
			return false;
		}
		double angle = Math.toDegrees(Math.atan2(y - cy, x - cx));
		double from = sweep >= 0.0F ? start : start + sweep;
		double offset = ((angle - from) % 360.0D + 360.0D) % 360.0D;
		return offset <= Math.abs(sweep);
	}

	/**
	 * Stacks a point on the series before it: base[0] becomes the sum of the earlier series'
	 * values at index that have the same sign as value[0] (positive values stack upwards,
	 * negative ones downwards), and value[0] is cut so that base + value stays within the axis
	 * from min to max. False when the stacked segment lies wholly outside the axis.
	 */
	static boolean resolveStackedValue(double[] value, double[] base, List series, int seriesIndex, int index, double max, double min) {
		double own = value[0];
		double sum = 0.0;
		for (int i = 0; i < seriesIndex && i < series.size(); i++) {
			ChartPoint point = ((SheetContext) series.get(i)).getChartCollection().getPointAt(index);
			if (point == null || point.isBlank() || point.isErrorValue()) {
				continue;
			}
			double v = point.getNumericValue();
			if ((own >= 0) == (v >= 0)) {
				sum += v;
			}
		}
		double low = Math.min(sum, sum + own);
		double high = Math.max(sum, sum + own);
		if (high < min || low > max) {
			return false;
		}
		double top = Math.max(min, Math.min(max, sum + own));
		double from = Math.max(min, Math.min(max, sum));
		base[0] = from;
		value[0] = top - from;
		return true;
	}

	/**
	 * The part of a 100% stacked category that one series takes: lower[0] becomes the sum of the
	 * magnitudes of the earlier series at index and upper[0] that sum plus this point's magnitude
	 * (blank and error points count 0, as in sumAt). Both are cut to the axis, whose minimum and
	 * maximum are percentages of total. False when the part lies wholly outside the axis.
	 */
	static boolean fitBounds(double[] lower, double[] upper, List series, int seriesIndex, int index, ChartAxis axis, double total) {
		double sum = 0.0;
		for (int i = 0; i < seriesIndex && i < series.size(); i++) {
			ChartPoint point = ((SheetContext) series.get(i)).getChartCollection().getPointAt(index);
			if (point != null && !point.isBlank() && !point.isErrorValue()) {
				sum += Math.abs(point.getNumericValue());
			}
		}
		double from = sum;
		double to = sum + Math.abs(upper[0]);
		double min = axis.getMinimum() * total / 100.0;
		double max = axis.getMaximum() * total / 100.0;
		if (to < min || from > max) {
			return false;
		}
		lower[0] = Math.max(min, Math.min(max, from));
		upper[0] = Math.max(min, Math.min(max, to));
		return true;
	}

	/**
	 * The colour of a placeholder part of a point's fill: the given colour with the part's own
	 * transforms (tints, shades, alpha) applied, as ColorDefinition resolves its colours.
	 */
	static ArgbColor resolveColor(Chart chart, ArgbColor color, ColorDefinition part) {
		EffectList transforms = part.getTransformList();
		return transforms == null || transforms.getCount() == 0 ? color : transforms.applyEffects(color, part.isExtended());
	}
}
