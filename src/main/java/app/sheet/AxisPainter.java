package app.sheet;

import java.util.ArrayList;

import geom2.DrawingPen;
import geom2.ColorFill;
import geom2.FloatPoint;
import geom2.IntRect;
import geom2.PlotStyle;
import geom2.Rect;
import geom2.SizeF;

/**
 * Draws a chart's axes (paintAxis, paintAxisWithRange), and the step arithmetic of category and date axes. Positions are date serials (or plain category
 * numbers); the unit is 0 for days, 1 for months and 2 for years. A days axis over plain category
 * numbers is simple integer arithmetic.
 */
final class AxisPainter {

	static final int DAYS = 0;
	static final int MONTHS = 1;
	static final int YEARS = 2;

	private AxisPainter() {
	}

	/**
	 * Whole units from start to end (negative when end comes first): e.g. months from 15 Jan to
	 * 2 Mar is 2.
	 */
	static int countUnits(int unit, int end, int start, boolean date1904) {
		if (unit != MONTHS && unit != YEARS) {
			return end - start;
		}
		DateValue to = ErrorUtil.fromDouble(end, date1904);
		DateValue from = ErrorUtil.fromDouble(start, date1904);
		if (unit == YEARS) {
			return to.getYear() - from.getYear();
		}
		return (to.getYear() * 12 + to.getMonth()) - (from.getYear() * 12 + from.getMonth());
	}

	/** The serial of the first day of the unit holding serial: the 1st of its month or year. */
	static int slotIndex(int unit, int serial, boolean date1904) {
		if (unit != MONTHS && unit != YEARS) {
			return serial;
		}
		DateValue date = ErrorUtil.fromDouble(serial, date1904);
		DateValue first = new DateValue(date.getYear(), unit == YEARS ? 1 : date.getMonth(), 1);
		return toSerial(first, date1904);
	}

	/**
	 * serial moved on by count steps of stepUnit, then brought to the start of its baseUnit: the
	 * next major tick of a date axis.
	 */
	static int addUnits(int baseUnit, int stepUnit, int count, int serial, boolean date1904) {
		int moved;
		if (stepUnit != MONTHS && stepUnit != YEARS) {
			moved = serial + count;
		} else {
			DateValue date = ErrorUtil.fromDouble(serial, date1904);
			int months = date.getYear() * 12 + (date.getMonth() - 1) + (stepUnit == YEARS ? count * 12 : count);
			int year = Math.floorDiv(months, 12);
			int month = Math.floorMod(months, 12) + 1;
			int day = Math.min(date.getDay(), java.time.YearMonth.of(year, month).lengthOfMonth());
			moved = toSerial(new DateValue(year, month, day), date1904);
		}
		return slotIndex(baseUnit, moved, date1904);
	}

	/** The inverse of ErrorUtil.fromDouble for whole days. */
	static int toSerial(DateValue date, boolean date1904) {
		int serial = (int) Math.round(DateValue.difference(date, DateValue.fromSerial(0.0)));
		if (date1904) {
			return serial - 1462;
		}
		return serial <= 60 ? serial - 1 : serial;
	}

	/** The text of an axis tick: the value without trailing zeros, with % on a percent stacked chart. */
	static String tickText(double value, boolean percent) {
		return new java.math.BigDecimal(value).setScale(10, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + (percent ? "%" : "");
	}

	static PlotStyle axisFont() {
		return ArrayUtil.createFont("Arial", 9.0F, 0);
	}

	/**
	 * Draws a value axis at the plot area of the series' chart: its line along the left (along the
	 * bottom when horizontal, as for horizontal bars) and the text of each of its ticks beside it,
	 * placed by its value between the axis minimum and maximum.
	 */
	static void paintAxis(RenderContext g, ChartAxis axis, SheetContext series, boolean horizontal) throws Exception {
		IntRect plot = series.getWorkbook().getPlotArea().bounds;
		int left = plot.getX();
		float bottom = plot.getY() + plot.getHeight();
		PlotStyle font = axisFont();
		ColorFill textFill = new ColorFill(ArgbColor.black());
		DrawingPen line = new DrawingPen(ArgbColor.gray(), 0.75F);
		try {
			if (horizontal) {
				g.drawSegment(line, new FloatPoint(left, bottom), new FloatPoint(left + plot.getWidth(), bottom));
			} else {
				g.drawSegment(line, new FloatPoint(left, plot.getY()), new FloatPoint(left, bottom));
			}
			int margin = ValueRanges.margin;
			boolean percent = ChartConverter.stackKind(series.getStateCode()) == 2;
			double range = axis.getMaximum() - axis.getMinimum();
			ArrayList ticks = axis.tickValues;
			for (int i = 0; i < ticks.size(); i++) {
				double value = ((Double) ticks.get(i)).doubleValue();
				String text = tickText(value, percent);
				SizeF size = g.loadFont(text, font);
				float share = (float) ((value - axis.getMinimum()) / range);
				if (horizontal) {
					float x = left + share * plot.getWidth();
					g.drawLabel(text, font, textFill, new Rect(x - size.getWidth() / 2.0F, bottom + margin, size.getWidth(), size.getHeight()));
				} else {
					float y = bottom - share * plot.getHeight();
					g.drawLabel(text, font, textFill, new Rect(left - margin - size.getWidth(), y - size.getHeight() / 2.0F, size.getWidth(), size.getHeight()));
				}
			}
		} finally {
			textFill.dispose();
			line.dispose();
			font.dispose();
		}
	}

	/**
	 * Draws a category axis along the bottom of rect (along its left when horizontal, the first
	 * category at the bottom as SeriesPlotter lays bars out): its line and the text of each of the
	 * chart's categories centred in its slot of count slots.
	 */
	static void paintAxisWithRange(RenderContext g, ChartAxis axis, Rect rect, int count, boolean horizontal, SheetContext series) throws Exception {
		PlotStyle font = axisFont();
		ColorFill textFill = new ColorFill(ArgbColor.black());
		DrawingPen line = new DrawingPen(ArgbColor.gray(), 0.75F);
		try {
			float left = rect.getX();
			float bottom = rect.getY() + rect.getHeight();
			if (horizontal) {
				g.drawSegment(line, new FloatPoint(left, rect.getY()), new FloatPoint(left, bottom));
			} else {
				g.drawSegment(line, new FloatPoint(left, bottom), new FloatPoint(left + rect.getWidth(), bottom));
			}
			int margin = ValueRanges.margin;
			ArrayList categories = series.getWorkbook().getDataSet().getCategories();
			count = Math.max(1, count);
			for (int i = 0; i < categories.size(); i++) {
				String text = String.valueOf(categories.get(i));
				SizeF size = g.loadFont(text, font);
				if (horizontal) {
					float y = bottom - (i + 0.5F) * rect.getHeight() / count;
					g.drawLabel(text, font, textFill, new Rect(left - margin - size.getWidth(), y - size.getHeight() / 2.0F, size.getWidth(), size.getHeight()));
				} else {
					float x = left + (i + 0.5F) * rect.getWidth() / count;
					g.drawLabel(text, font, textFill, new Rect(x - size.getWidth() / 2.0F, bottom + margin, size.getWidth(), size.getHeight()));
				}
			}
		} finally {
			textFill.dispose();
			line.dispose();
			font.dispose();
		}
	}
}
