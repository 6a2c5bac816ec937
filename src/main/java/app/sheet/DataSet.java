package app.sheet;

import java.util.ArrayList;

/**
 * The series of one chart (Widget), in plot order. Each series is a SheetContext that knows this
 * set as its parent.
 */
class DataSet extends ListBase {

	private Widget owner;

	/**
	 * The category values of the series on the primary axes (write mode 1) and on the secondary
	 * axes: texts, numbers or dates, one per category in axis order.
	 */
	private ArrayList categories = new ArrayList();

	private ArrayList secondaryCategories = new ArrayList();

	/**
	 * The category cells of the primary and secondary axes as ValueNodes, one per category: the
	 * text a cell shows and whether its number format is linked, for labels that take their
	 * category text from the cells.
	 */
	private ArrayList primaryCellValues = new ArrayList();

	private ArrayList secondaryCellValues = new ArrayList();

	DataSet(Widget owner) {
		this.owner = owner;
	}

	Widget getOwner() {
		return owner;
	}

	ArrayList getSheetList() {
		return items;
	}

	void add(SheetContext series) {
		items.add(series);
	}

	SheetContext getSeries(int index) {
		return (SheetContext) items.get(index);
	}

	/**
	 * Series drawn on the given axis group (1 primary, 2 secondary, see SheetContext.getWriteMode)
	 * whose chart type is type.
	 */
	int countSeries(int writeMode, int type) {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			SheetContext series = getSeries(i);
			if (series.getWriteMode() == writeMode && series.getStateCode() == type) {
				count++;
			}
		}
		return count;
	}

	/** A copy of the series list, safe to change while the set is walked. */
	ArrayList getAllSeries() {
		return new ArrayList(items);
	}

	/**
	 * The series on the given axis group (1 primary, 2 secondary) whose chart type is one of
	 * types, in plot order.
	 */
	ArrayList seriesOfType(int writeMode, int[] types) {
		ArrayList result = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			SheetContext series = getSeries(i);
			if (series.getWriteMode() == writeMode && hasType(series, types)) {
				result.add(series);
			}
		}
		return result;
	}

	/** The index-th series of seriesOfType(writeMode, types). */
	SheetContext seriesAt(int index, int writeMode, int[] types) {
		return (SheetContext) seriesOfType(writeMode, types).get(index);
	}

	/** Position of series among seriesOfType(writeMode, types), or -1 when it is not one of them. */
	int indexOfSeries(SheetContext series, int writeMode, int[] types) {
		return seriesOfType(writeMode, types).indexOf(series);
	}

	/** The first series of chart type type on the axis group, or null when there is none. */
	SheetContext findSeries(int writeMode, int type) {
		ArrayList list = seriesOfType(writeMode, new int[] { type });
		return list.isEmpty() ? null : (SheetContext) list.get(0);
	}

	private static boolean hasType(SheetContext series, int[] types) {
		for (int i = 0; i < types.length; i++) {
			if (series.getStateCode() == types[i]) {
				return true;
			}
		}
		return false;
	}

	/** The primary axes' category values; the list is the set's own, filled by whoever loads the chart. */
	ArrayList getCategories() {
		return categories;
	}

	ArrayList getSecondaryCategories() {
		return secondaryCategories;
	}

	ArrayList getPrimaryCellValues() {
		return primaryCellValues;
	}

	ArrayList getSecondaryCellValues() {
		return secondaryCellValues;
	}

	/**
	 * Readies the data for a scan: the series' points already hold their current values and the
	 * set keeps no totals of its own, so there is nothing to recompute.
	 */
	void refresh() {
	}

	/** The data table's columns (LabelRenderer): one per primary category. */
	int getColumnCount() {
		return categories.size();
	}

	/** The primary categories as the data table heads its columns with them, one result each. */
	ChartValueList getLabels() {
		ChartValueList labels = new ValueNode(null, null).getStyle();
		for (int i = 0; i < categories.size(); i++) {
			labels.addValue(categories.get(i));
		}
		return labels;
	}

	/** The levels of a multi-level category axis: none, the set holds one level of categories. */
	ArrayList[] getLevels() {
		return null;
	}

	/** The series whose data is shown (SheetContext.isDataHidden). */
	int getVisibleCount() {
		int count = 0;
		for (int i = 0; i < items.size(); i++) {
			if (!getSeries(i).isDataHidden()) {
				count++;
			}
		}
		return count;
	}
}
