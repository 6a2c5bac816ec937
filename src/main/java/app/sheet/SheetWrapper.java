package app.sheet;

/** One sheet of the workbook WorkbookContext2 holds. */
class SheetWrapper {
	Sheet sheet;

	SheetWrapper(Sheet sheet) {
		this.sheet = sheet;
	}
}
