package app.sheet;

/**
 * A differential format read from a binary workbook: the style it builds, bound to the workbook,
 * and the record's flag bit.
 */
class LocalPair {
	boolean flag;
	WorkbookCellStyle style;

	LocalPair(Workbook3 book) {
		this.style = new WorkbookCellStyle(book);
	}

	ColorInfo getColorInfo() {
		return this.style.getColorInfo();
	}
}
