package app.sheet;

/** One relationship of a binary workbook part, by id (SheetDataParser's links): target and mode. */
class LinkInfo {
	String path;
	String text;

	LinkInfo(String path, String text) {
		this.path = path;
		this.text = text;
	}
}
