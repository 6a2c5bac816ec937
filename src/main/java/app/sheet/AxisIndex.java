package app.sheet;

import java.util.ArrayList;

/**
 * Turns the category values of a chart into axis positions: dates become their serial numbers
 * in the chart's date system, numbers stay as they are, and any other category (text, an empty
 * cell) takes its one-based place in the list, as on a plain category axis.
 */
final class AxisIndex {

	private AxisIndex() {
	}

	static ArrayList expand(ArrayList values, boolean date1904) {
		ArrayList positions = new ArrayList();
		if (values == null) {
			return positions;
		}
		for (int i = 0; i < values.size(); i++) {
			Object value = values.get(i);
			double position;
			if (value instanceof DateValue) {
				position = AxisPainter.toSerial((DateValue) value, date1904);
			} else if (value instanceof Number) {
				position = ((Number) value).doubleValue();
			} else {
				position = i + 1;
			}
			positions.add(Double.valueOf(position));
		}
		return positions;
	}

	/**
	 * One category value's axis position: a date's serial, a number itself; NaN for any other
	 * value, which no range comparison drops.
	 */
	static double toPosition(Object value, boolean date1904) {
		if (value instanceof DateValue) {
			return AxisPainter.toSerial((DateValue) value, date1904);
		}
		return value instanceof Number ? ((Number) value).doubleValue() : Double.NaN;
	}

	/** Whether the axis is a category axis: the top or bottom one (getChartType 1 or 3). */
	static boolean isRangeAxis(ChartAxis axis) {
		return axis.getChartType() == 1 || axis.getChartType() == 3;
	}

	/** Whether a chart type draws its bars along x (the horizontal bars, 6-11), its error bars too. */
	static boolean isReversed(int chartType) {
		return chartType >= 6 && chartType <= 11;
	}
}
