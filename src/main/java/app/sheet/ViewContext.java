package app.sheet;

/**
 * What a view's colour settings (ColorSettings) are made in: the workbook their colours resolve
 * against.
 */
class ViewContext
{
	Workbook workbook;

	ViewContext(Workbook workbook)
	{
		this.workbook = workbook;
	}
}
