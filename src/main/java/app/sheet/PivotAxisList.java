package app.sheet;

import java.util.ArrayList;

/**
 * The formats of a pivot table: each entry is one format of the sheet applied to the areas of the
 * table its pivot areas (TextFormatting) select. Entries are dropped once they select
 * nothing.
 */
class PivotAxisList extends ListBase {
	PivotTable table;
	Sheet sheet;

	/** One format: the style it applies and the pivot areas it applies to. */
	static class Entry {
		WorkbookCellStyle style;
		ArrayList formats = new ArrayList();
	}

	PivotAxisList(PivotTable table, Sheet sheet) {
		this.table = table;
		this.sheet = sheet;
	}

	@Override
	public Entry get(int index) {
		return (Entry) this.items.get(index);
	}
}
