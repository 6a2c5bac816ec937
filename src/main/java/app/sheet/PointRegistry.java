package app.sheet;

import geom2.FloatPoint;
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
			ChartElement2 point = points.getPointAt(index);
			if (point != null && !point.isBlank() && !point.isErrorValue()) {
				sum += Math.abs(point.getNumericValue());
			}
		}
		return sum;
	}
}
