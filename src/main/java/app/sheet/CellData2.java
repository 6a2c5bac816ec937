package app.sheet;

/**
 * A cell style of no workbook, for text that a layout lays out on its own (TextFlowLayout).
 */
class CellData2 extends CellStyle3 {
	CellData2() {
		super(null);
	}
}
