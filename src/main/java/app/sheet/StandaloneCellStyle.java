package app.sheet;

/**
 * A cell style of no workbook, for text that a layout lays out on its own (TextFlowLayout).
 */
class StandaloneCellStyle extends WorkbookCellStyle {
	StandaloneCellStyle() {
		super(null);
	}
}
