package app.sheet;

/**
 * Save options of a binary spreadsheet file; isTemplate is set when the target path ends in .xlt.
 */
public class SpreadsheetOptions extends SaveOptions
{
	boolean isTemplate;
}
