package app.sheet;

/**
 * The workbook's table of the objects its binary streams declare (Workbook.getStyles), made on
 * first use for the workbook that owns it.
 */
public class StyleTable {
	private final Workbook workbook;

	StyleTable(Workbook workbook) {
		this.workbook = workbook;
	}
}
