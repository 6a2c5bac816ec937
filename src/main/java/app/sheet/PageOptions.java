package app.sheet;

/**
 * Save options of a page export, which writes its file itself: with activeSheetOnly only the
 * active sheet is exported.
 */
public class PageOptions extends SaveOptions
{
	private boolean activeSheetOnly;

	public boolean isActiveSheetOnly()
	{
		return activeSheetOnly;
	}
}
