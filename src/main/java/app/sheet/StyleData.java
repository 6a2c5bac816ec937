package app.sheet;

/**
 * The style of a single XML cell (ModelHolder): the values of its name record and the text of its
 * XML properties record (SingleXmlCellsReader).
 */
class StyleData {
	private int primary;
	private int secondary;
	private String text;
	// The cell's name (record 0x15b) and its XML properties: map id, data type, xpath (record 0x15d).
	String name;
	IndexedValue properties;

	int getIndex() {
		return primary;
	}

	void setPrimary(int primary) {
		this.primary = primary;
	}

	void setSecondary(int secondary) {
		this.secondary = secondary;
	}

	void setText(String text) {
		this.text = text;
	}
}
