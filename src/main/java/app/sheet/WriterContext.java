package app.sheet;

/**
 * What PivotCacheWriter writes a pivot cache definition from: the cache (sheet), the text of its
 * source (the name or range PropertyBlock stores after the application name) and the names of
 * the sheets its external and filter records refer to.
 */
class WriterContext {
	ParsedObject sheet;
	String text;
	String[] sheetNames;

	WriterContext(ParsedObject sheet, String text, String[] sheetNames) {
		this.sheet = sheet;
		this.text = text;
		this.sheetNames = sheetNames;
	}
}
