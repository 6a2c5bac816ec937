package app.sheet;

/**
 * Arranges the series of a 3-D chart (Widget.draw and refreshLayout come here for the modes of
 * Widget.usesSimpleLayout): pies and doughnuts (35, 36, 44-49) through
 * PieChartLayout.drawSeriesByType as on a flat chart; every other 3-D type as clustered 3-D
 * columns through ChartLayout.layoutLinear, from the screen height of the value where the
 * category axis crosses. (ShapeRenderer, the name Widget
 * first called this by, is the shape fill renderer.)
 */
final class ChartLayout3D {

	private ChartLayout3D() {
	}

	static void arrange(Widget widget) throws Exception {
		RenderContext context = widget.getGraphics();
		DataSet dataSet = widget.getDataSet();
		boolean columnsDrawn = false;
		for (int i = 0; i < dataSet.getCount(); i++) {
			SheetContext series = dataSet.getSeries(i);
			int type = series.getStateCode();
			if (type == 35 || type == 36 || type >= 44 && type <= 49) {
				PieChartLayout.drawSeriesByType(context, widget.getPlotArea().bounds, series);
			} else if (!columnsDrawn) {
				int count = categoryCount(dataSet);
				if (count > 0) {
					double crossValue = widget.getValueAxis().getCrossValue();
					ChartLayout.layoutLinear(context, widget, axisScreenY(widget, crossValue), crossValue, count);
				}
				columnsDrawn = true;
			}
		}
	}

	/**
	 * The screen height of a value on the value axis over the plot (the controller's span): the
	 * bottom for the axis minimum, the top for its maximum (the other way round when reversed).
	 */
	private static float axisScreenY(Widget widget, double value) {
		ChartAxis axis = widget.peekLeftBorder();
		double min = axis.getMinimum();
		double max = axis.getMaximum();
		ElementPresenter plot = widget.getController();
		float share = max == min ? 0.0F : (float) ((value - min) / (max - min));
		return axis.isReversed() ? plot.getMax() - plot.getSpan() + share * plot.getSpan() : plot.getMax() - share * plot.getSpan();
	}

	/** The number of categories: the most points any series has. */
	private static int categoryCount(DataSet dataSet) {
		int count = 0;
		for (int i = 0; i < dataSet.getCount(); i++) {
			count = Math.max(count, dataSet.getSeries(i).getChartCollection().getCount());
		}
		return count;
	}
}
