package app.sheet;

/**
 * A number format read from a workbook: its format code and the index cells refer to it by.
 */
class FormatEntry {

	String format;

	int index;

	void set(String format, int index) {
		this.format = format;
		this.index = index;
	}

	void copyFrom(FormatEntry source) {
		this.format = source.format;
		this.index = source.index;
	}
}
