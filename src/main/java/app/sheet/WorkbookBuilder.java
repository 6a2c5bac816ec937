package app.sheet;

/**
 * Builds onto the workbook it was made for (Workbook.createBuilder).
 */
public class WorkbookBuilder {
	private final Workbook workbook;

	WorkbookBuilder(Workbook workbook) {
		this.workbook = workbook;
	}
}
